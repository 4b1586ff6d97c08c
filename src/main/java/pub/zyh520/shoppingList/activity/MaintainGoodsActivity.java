/*
 * Shows the goods of one category as a wrap of buttons and lets the user add or delete goods,
 * keeping the screen and the goods table in step. onCreate reads the category id from the intent,
 * opens one writable database kept in db until onDestroy, and adds a button per stored row. Each
 * goods button's view id is the goods id plus a fixed offset, so onClick can tell the add button
 * from goods buttons and turn a clicked button back into the row id to delete. Adding inserts a
 * row, then reads back its new id to build the matching button.
 */
package pub.zyh520.shoppingList.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import pub.zyh520.shoppingList.R;
import pub.zyh520.shoppingList.util.SQLiteUtils;
import pub.zyh520.shoppingList.view.WrapView;

public class MaintainGoodsActivity extends Activity implements View.OnClickListener {

	/**
	 * Category whose goods are shown and to which new goods are added; 0 when the intent carries
	 * no "category" extra.
	 */
	private int category = 0;
	private WrapView wv_maintainGoods = null;
	private EditText editText = null;
	private Button btn_addGoods = null;
	private SQLiteDatabase db = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wv_maintain_goods);
		category = getIntent().getIntExtra("category", 0);
		wv_maintainGoods = findViewById(R.id.wv_maintainGoods);
		editText = findViewById(R.id.editText1);
		btn_addGoods = findViewById(R.id.btn_addGoods);
		// Opened once here and closed in onDestroy; both click handlers reuse this connection.
		db = new SQLiteUtils(this).getWritableDatabase();
		String sql = "select * from goods where category_id = " + category;
		// Columns follow the goods table order (id, name, category_id), so index 0 is the id and
		// index 1 the name.
		Cursor cursor = db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			Button button = new Button(this);
			button.setText(cursor.getString(1));
			// 按钮ID = 商品ID + 偏移量
			button.setId(cursor.getInt(0) + 2131034182);
			// Goods buttons share this listener with the add button; their ids are told apart in
			// onClick.
			button.setOnClickListener(this);
			wv_maintainGoods.addView(button);
		}
		cursor.close();
		btn_addGoods.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		if (id == R.id.btn_addGoods) {
			String name = editText.getText().toString();
			// An empty field sets an error on the field and changes nothing.
			if (!TextUtils.isEmpty(name)) {
				// The name check spans every category, so a name already used under another
				// category is also refused.
				String sql = "select * from goods where name = ?";
				Cursor c = db.rawQuery(sql, new String[] { name });
				if (c.moveToNext()) {
					editText.setError("该商品已存在");
					editText.setText("");
				} else {
					// Passing null for the id lets SQLite assign the next autoincrement value.
					String sql1 = "insert into goods values(null,?,?)";
					SQLiteStatement stmt = db.compileStatement(sql1);
					stmt.bindString(1, name);
					stmt.bindLong(2, category);
					stmt.execute();
					stmt.clearBindings();
					stmt.close();
					// 添加控件
					Button button = new Button(this);
					// last_insert_rowid() is the id of the row just inserted on this connection;
					// the query gives one row per goods row, all with that value, so only the
					// first is read.
					Cursor cursor = db.rawQuery("select last_insert_rowid() from goods", null);
					if (cursor.moveToNext()) {
						button.setText(name);
						button.setId(cursor.getInt(0) + 2131034182);
					}
					cursor.close();
					button.setOnClickListener(this);
					wv_maintainGoods.addView(button);
					editText.setText("");
				}
				c.close();
			} else {
				editText.setError("请输入商品名");
			}
		} else {
			// Every view other than the add button that reaches this listener is a goods button.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("提示");
			dialog.setMessage("是否删除" + ((Button) v).getText() + "？");
			dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					wv_maintainGoods.removeView(v);
					// Undoes the id offset, so a button for goods id 5 deletes the row with id 5.
					String sql = "delete from goods where id=" + (id - 2131034182);
					db.execSQL(sql);
					dialog.dismiss();
				}
			});
			dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.create().show();
		}
	}
}
