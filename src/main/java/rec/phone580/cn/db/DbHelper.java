/*
 * Defines the schema shared by both database copies: three tables with autoincrement _id, holding
 * aId, appmark with status, and appmark. The file name includes AppConfig.clientVersion, so each
 * client version opens its own database.
 */
package rec.phone580.cn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import rec.phone580.cn.AppConfig;

public class DbHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "soft_" + AppConfig.clientVersion;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, 5);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("create table if not exists info("
					+ "_id integer primary key autoincrement, "
					+ "aId text)");// aId表

			db.execSQL("create table if not exists install("
					+ "_id integer primary key autoincrement, "
					+ "appmark text,status text)");// 安装表（记录应用状态）
			db.execSQL("create table if not exists down("
					+ "_id integer primary key autoincrement, "
					+ "appmark text)");// 下载表

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reruns onCreate, whose statements use if not exists, so existing tables and rows are kept
	 * and only missing tables get created.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {

			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
