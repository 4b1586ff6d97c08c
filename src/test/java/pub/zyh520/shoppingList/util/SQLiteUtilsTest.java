/*
 * Checks the database helper's schema and seed data on a fresh install, and checks that upgrading
 * from version 3 or 2 gives the same result. takeBack rolls a fresh database back by dropping the
 * later columns and lowering its version. dump captures the version, every column and every
 * category and goods row as one string. rows formats any query result as a string and is shared
 * with the activity tests.
 */
package pub.zyh520.shoppingList.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteUtilsTest {

	private Context context = RuntimeEnvironment.getApplication();

	@Test
	public void freshInstallEndsAtVersion4WithSeededRows() {
		SQLiteDatabase db = new SQLiteUtils(context).getWritableDatabase();
		assertEquals(4, db.getVersion());
		assertEquals("android_metadata|category|goods|goods_list|sqlite_sequence|",
				rows(db, "select name from sqlite_master where type='table' order by name"));
		assertEquals("id|name|icon|icon_data|", rows(db, "select name from pragma_table_info('category')"));
		assertEquals("1 肉类 meat|2 鱼类 fish|3 蔬菜 vegetables|4 水果 fruit|5 零食 snacks|6 调味料 flavor|7 主食 food|8 其他 other|",
				rows(db, "select id, name, icon from category order by id"));
		// Category 8 has no goods, so it forms no group; the counts add up to 47.
		assertEquals("1 6|2 4|3 16|4 7|5 4|6 7|7 3|",
				rows(db, "select category_id, count(*) from goods group by category_id"));
	}

	@Test
	public void upgradeFromVersion3Or2EndsAsAFreshInstall() {
		// The fresh install is dumped first as the baseline that each upgrade must match exactly.
		String fresh = dump(new SQLiteUtils(context));
		assertEquals(fresh, dump(takeBack(3, "icon_data")));
		// Version 2 lacks both icon and icon_data, so the upgrade must add both columns and fill
		// them like the seed.
		assertEquals(fresh, dump(takeBack(2, "icon_data", "icon")));
	}

	// Turns the database back to an older version by dropping the columns that the later steps add.
	private SQLiteUtils takeBack(int version, String... columns) {
		SQLiteUtils helper = new SQLiteUtils(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		for (String column : columns) {
			db.execSQL("alter table category drop column " + column);
		}
		// Closing the helper and opening a new one makes the next getWritableDatabase find the
		// lowered version and run the upgrade.
		db.setVersion(version);
		helper.close();
		return new SQLiteUtils(context);
	}

	private static String dump(SQLiteUtils helper) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Listing columns per table in cid order catches a column that is missing, retyped or in
		// the wrong place, not just wrong values.
		String dump = db.getVersion() + "\n"
				+ rows(db, "select m.name, p.name, p.type from sqlite_master m, pragma_table_info(m.name) p"
						+ " where m.type='table' order by m.name, p.cid")
				+ "\n" + rows(db, "select * from category order by id")
				+ "\n" + rows(db, "select * from goods order by id");
		helper.close();
		return dump;
	}

	// Each row's columns joined by spaces, each row ended by |.
	public static String rows(SQLiteDatabase db, String sql) {
		StringBuilder rows = new StringBuilder();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Columns are separated only by single spaces, and a null column appends the text
				// "null".
				rows.append(i > 0 ? " " : "").append(cursor.getString(i));
			}
			rows.append('|');
		}
		// The cursor is closed here, so queries made through this method leave nothing open for
		// the close-guard check in the activity tests.
		cursor.close();
		return rows.toString();
	}
}
