/*
 * Builds and versions the app's SQLite database through SQLiteOpenHelper. A new database gets the
 * category, goods and goods_list tables plus seeded categories and goods in one transaction.
 * onCreate then calls onUpgrade as if from version 1, so a new install ends with the same schema
 * as an old one upgraded to VERSION. onUpgrade's switch falls through from the old version's case
 * to the end, so each version's steps run in order and none is skipped.
 */
package pub.zyh520.shoppingList.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteUtils extends SQLiteOpenHelper {

	// 数据库名
	private static final String NAME = "shopping_list.db";
	// 版本
	private static final int VERSION = 4;

	/**
	 * Every instance opens the same named database file at the same version, so the create and
	 * upgrade callbacks run once per file.
	 */
	public SQLiteUtils(Context context) {
		// CursorFactory设置为null,使用默认值
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("ccc", "数据库初始化");
		// 事务
		db.beginTransaction();
		// The table is empty here, so the seven inserts below get ids 1 to 7 in the order written;
		// the goods rows depend on those ids.
		String sql = "create table category(id INTEGER primary key autoincrement,name varchar(20));";
		db.execSQL(sql);

		sql = "insert into category values(null,'肉类');";
		db.execSQL(sql);

		sql = "insert into category values(null,'鱼类');";
		db.execSQL(sql);

		sql = "insert into category values(null,'蔬菜');";
		db.execSQL(sql);

		sql = "insert into category values(null,'水果');";
		db.execSQL(sql);

		sql = "insert into category values(null,'零食');";
		db.execSQL(sql);

		sql = "insert into category values(null,'调味料');";
		db.execSQL(sql);

		sql = "insert into category values(null,'主食');";
		db.execSQL(sql);

		// Column order id, name, category_id is what positional inserts and index-based cursor
		// reads rely on.
		sql = "create table goods(id INTEGER primary key autoincrement,name varchar(20),category_id integer);";
		db.execSQL(sql);

		// The trailing number is the category id from the order above, so 1 is the first category
		// inserted and 7 the last.
		sql = "insert into goods values(null,'猪肉',1)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'牛肉',1)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'鸡肉',1)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'鸭肉',1)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'羊肉',1)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'排骨',1)";
		db.execSQL(sql);

		sql = "insert into goods values(null,'鲫鱼',2)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'鲈鱼',2)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'鳜鱼',2)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'汪刺鱼',2)";
		db.execSQL(sql);

		sql = "insert into goods values(null,'青菜',3)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'萝卜',3)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'山药',3)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'冬瓜',3)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'土豆',3)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'黄瓜',3)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'菠菜',3)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'苋菜',3)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'玉米',3)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'红薯',3)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'四季豆',3)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'豌豆',3)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'南瓜',3)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'西红柿',3)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'辣椒',3)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'韭菜',3)";
		db.execSQL(sql);

		sql = "insert into goods values(null,'苹果',4)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'葡萄',4)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'李子',4)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'梨',4)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'橘子',4)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'香蕉',4)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'西瓜',4)";
		db.execSQL(sql);

		sql = "insert into goods values(null,'泡面',5)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'饼干',5)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'牛奶',5)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'酸奶',5)";
		db.execSQL(sql);

		sql = "insert into goods values(null,'油',6)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'盐',6)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'酱油',6)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'陈醋',6)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'白醋',6)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'味精',6)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'老干妈',6)";
		db.execSQL(sql);

		sql = "insert into goods values(null,'大米',7)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'水饺',7)";
		db.execSQL(sql);
		sql = "insert into goods values(null,'包子',7)";
		db.execSQL(sql);

		// Starts empty; no rows are seeded for it.
		sql = "create table goods_list(id INTEGER primary key autoincrement,name varchar(20),category_id integer,is_bought boolean);";
		db.execSQL(sql);
		// Without this call endTransaction would roll back the whole schema and seed data.
		db.setTransactionSuccessful();
		db.endTransaction();

		// Passing 1 runs every step from case 1 on, so a new install also gets the extra category
		// and both icon columns.
		onUpgrade(db, 1, VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();
		// No case except 3 ends with break, so an upgrade from 2 runs cases 2 and 3, and from 3
		// only case 3.
		switch (oldVersion) {
		case 1:
			// On a new install this eighth category follows the seven seeded ones.
			String sql = "insert into category values(null,'其他');";
			db.execSQL(sql);
		case 2:
			sql = "ALTER TABLE category ADD COLUMN icon varchar(50);";
			db.execSQL(sql);
			// Icons are matched by category name, so a renamed row keeps a null icon.
			sql = "update category set icon='meat' where name='肉类'";
			db.execSQL(sql);
			sql = "update category set icon='fish' where name='鱼类'";
			db.execSQL(sql);
			sql = "update category set icon='flavor' where name='调味料'";
			db.execSQL(sql);
			sql = "update category set icon='fruit' where name='水果'";
			db.execSQL(sql);
			// Relies on the row inserted in case 1, which has always run before this line.
			sql = "update category set icon='other' where name='其他'";
			db.execSQL(sql);
			sql = "update category set icon='snacks' where name='零食'";
			db.execSQL(sql);
			sql = "update category set icon='vegetables' where name='蔬菜'";
			db.execSQL(sql);
			sql = "update category set icon='food' where name='主食'";
			db.execSQL(sql);
		case 3:
			sql = "ALTER TABLE category ADD COLUMN icon_data BLOB;";
			db.execSQL(sql);
			break;
		// Any other old version, including the current one, changes nothing but still opens and
		// commits an empty transaction.
		default:
			break;
		}
		// Commits all steps together; a failure in any step leaves none of them applied.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
