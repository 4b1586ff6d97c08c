/*
 * Robolectric tests for the goods-maintenance screen, run against the seeded database. start opens
 * the screen for one category id, and the helpers read its WrapView of goods buttons or query the
 * database. add and answer drive the add button and the delete dialog. The tests that call destroy
 * check that closing the screen leaks no cursor or database.
 */
package pub.zyh520.shoppingList.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pub.zyh520.shoppingList.util.SQLiteUtilsTest.rows;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;

import pub.zyh520.shoppingList.R;
import pub.zyh520.shoppingList.util.SQLiteUtils;
import pub.zyh520.shoppingList.view.WrapView;

@RunWith(RobolectricTestRunner.class)
public class MaintainGoodsActivityTest {

	private static final int OFFSET = 2131034182;

	private ActivityController<MaintainGoodsActivity> controller;
	private MaintainGoodsActivity activity;

	private void start(int category) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintainGoodsActivity.class);
		// The "category" extra picks whose goods are shown, and setup() takes the activity through
		// creation to a resumed state.
		controller = Robolectric.buildActivity(MaintainGoodsActivity.class, intent.putExtra("category", category));
		activity = controller.setup().get();
	}

	// Leaving the screen must have closed every cursor and database that it opened.
	private void destroy() {
		controller.destroy();
		assertEquals("[]", ShadowCloseGuard.getErrors().toString());
	}

	private WrapView goods() {
		return activity.findViewById(R.id.wv_maintainGoods);
	}

	// Each goods button as its goods id (button id less the offset) and its text.
	private String buttons() {
		StringBuilder buttons = new StringBuilder();
		for (int i = 0; i < goods().getChildCount(); i++) {
			Button button = (Button) goods().getChildAt(i);
			buttons.append(button.getId() - OFFSET).append(' ').append(button.getText()).append('|');
		}
		return buttons.toString();
	}

	private String query(String sql) {
		return rows(new SQLiteUtils(activity).getReadableDatabase(), sql);
	}

	private EditText add(String name) {
		EditText editText = activity.findViewById(R.id.editText1);
		editText.setText(name);
		activity.findViewById(R.id.btn_addGoods).performClick();
		return editText;
	}

	@Test
	public void browseListsTheCategorysGoodsInIdOrder() {
		start(2);
		// Category 1 holds six seeded goods with ids 1 to 6, so category 2's four goods are ids 7
		// to 10.
		assertEquals("7 鲫鱼|8 鲈鱼|9 鳜鱼|10 汪刺鱼|", buttons());
		destroy();
	}

	@Test
	public void browseWrapsTheButtonsIntoRowsWithinItsWidth() {
		start(3);
		WrapView wrapView = goods();
		// The height is unspecified, so resolveSize keeps place's total row height unchanged.
		wrapView.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
		wrapView.layout(0, 0, 400, wrapView.getMeasuredHeight());
		int bottom = 0;
		for (int i = 0; i < wrapView.getChildCount(); i++) {
			View button = wrapView.getChildAt(i);
			assertTrue(button.getRight() <= 400);
			bottom = Math.max(bottom, button.getBottom());
		}
		// Category 3 has 16 goods, so child 15 is the last; a top above 0 shows the buttons
		// wrapped onto a later row within 400 pixels.
		assertTrue(wrapView.getChildAt(15).getTop() > 0);
		assertEquals(bottom, wrapView.getMeasuredHeight());
	}

	@Test
	public void addInsertsTheGoodsAndItsButton() {
		start(5);
		EditText editText = add("薯片");
		// The seed holds 47 goods, so the new one gets id 48; category 5's existing goods are ids
		// 34 to 37.
		assertEquals("34 泡面|35 饼干|36 牛奶|37 酸奶|48 薯片|", buttons());
		destroy();
		// The check runs after destroy, through a new helper, so it reads what was actually
		// stored.
		assertEquals("48 5|", query("select id, category_id from goods where name = '薯片'"));
		// A successful add clears the input field.
		assertEquals("", editText.getText().toString());
	}

	@Test
	public void addRejectsAUsedOrEmptyName() {
		start(5);
		// 猪肉 is not among category 5's buttons, yet it is refused, so the duplicate check covers
		// goods in other categories too.
		assertEquals("该商品已存在", add("猪肉").getError().toString());
		assertEquals("请输入商品名", add("").getError().toString());
		assertEquals("34 泡面|35 饼干|36 牛奶|37 酸奶|", buttons());
		destroy();
		// The count is still the seeded 47, so neither rejected name was inserted.
		assertEquals("47|", query("select count(*) from goods"));
	}

	@Test
	public void deleteAsksAndRemovesOnlyOnConfirm() {
		start(7);
		// Cancelling leaves category 7's three goods, ids 45 to 47, untouched.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("45 大米|46 水饺|47 包子|", buttons());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("46 水饺|47 包子|", buttons());
		assertEquals("46|47|", query("select id from goods where category_id = 7"));
	}

	// Taps the first goods button and answers the dialog that asks to delete it.
	private void answer(int which) {
		goods().getChildAt(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除大米？", Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(which).performClick();
		// Running the main looper lets work posted by the dialog click finish before the
		// assertions.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}
}
