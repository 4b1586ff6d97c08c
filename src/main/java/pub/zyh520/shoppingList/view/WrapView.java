/*
 * Arranges child views left to right in rows that wrap at a given width. onMeasure measures the
 * children and asks place only for the total height, and onLayout repeats the same walk with
 * layout on, so both passes break rows at the same children.
 */
package pub.zyh520.shoppingList.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit its
 * width. Its height is the total of its rows.
 */
public class WrapView extends ViewGroup {

	public WrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	// 逐行排列子控件，layout为true时放置它们，返回所有行的总高度
	private int place(int width, boolean layout) {
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The x > 0 check keeps a child wider than the whole width on its own row rather than
			// first opening an empty one. With width 100 and children 60 and 50 wide, 60 + 50 =
			// 110 > 100, so the second child starts a new row at y 60 if the first is 60 tall.
			if (x > 0 && x + w > width) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
		return y + rowHeight;
	}
}
