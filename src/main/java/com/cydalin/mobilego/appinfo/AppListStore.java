/*
 * Keeps per-category lists of app package names in the five app tables of appinfo.db, using an
 * integer type to pick the table. listInstalledApps reads one table and checks each package with
 * AppInstallChecker. It returns the packages still installed and deletes rows for the others
 * through deleteApp as it goes. getInstance hands out one shared instance.
 */
package com.cydalin.mobilego.appinfo;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cydalin.mobilego.daemon.util.MobileGoLog;
import com.cydalin.mobilego.process.logic.AppInstallChecker;

import java.util.ArrayList;
import java.util.List;

/***
 * 应用列表数据表的操作类
 *
 */
public class AppListStore {

	private static String pnColumn = "pn";
	private static String appNameColumn = "app_name";
	private static String appSizeColumn = "app_size";
	private static String isSystemColumn = "is_system";
	private static String typeColumn = "type";

	// 各个表名
	private static String whiteListTable = "app_white_list";
	private static String gameTable = "app_game";
	private static String blackListTable = "app_black_list";
	private static String userTable = "app_user";
	private static String advancedTable = "app_advanced";

	/**
	 * Type codes 0 to 4 each select one table in getTableName, and any other value yields null.
	 */
	public static int TYPE_GAME = 0;
	public static int TYPE_WHITE_LIST = 1;
	public static int TYPE_BLACK_LIST = 2;
	public static int TYPE_USER = 3;
	public static int TYPE_ADVANCED = 4;

	private static AppListStore instance = null;
	private AppInfoDbHelper dbHelper;
	private Context context;
	private AppInstallChecker installChecker;

	/***
	 * 初始化数据库信息
	 * @param context
	 */
	public AppListStore(Context context) {
		this.context = context;
		//应用信息检测 方法类
		this.installChecker = AppInstallChecker.getInstance(context);
		this.dbHelper = new AppInfoDbHelper(context);
	}

	/***
	 * AppListStore 为单利
	 * @param context  上下文
	 * @return  AppListStore
	 */
	public static AppListStore getInstance(Context context) {
		// The shared store is created lazily, and the context from the first call is the one kept.
		if (instance == null)
			instance = new AppListStore(context);
		return instance;
	}

	/***
	 * 获取操作表名称
	 * @param type 类型 依据类型返回对应的表信息
	 * @return  获取到的对应的表名称
	 */
	public String getTableName(int type) {
		if (type == TYPE_GAME)
			return gameTable;
		if (type == TYPE_WHITE_LIST)
			return whiteListTable;
		if (type == TYPE_BLACK_LIST)
			return blackListTable;
		if (type == TYPE_USER)
			return userTable;
		if (type == TYPE_ADVANCED)
			return advancedTable;
		// A null table name makes the SQL fail, so deleteApp returns false and listInstalledApps
		// returns an empty list, since both catch the error.
		return null;
	}

	/***
	 * 从相应的数据表中删除对应的信息
	 * @param packageName 安装包名称
	 * @param type 对应应用的类型
	 * @return	是否删除成功
	 */
	public boolean deleteApp(String packageName, int type) {
		// Opens its own helper and writable connection on each call. The result stays true unless
		// the delete throws, so a package with no row still counts as success.
		boolean result = true;
		try {
			SQLiteDatabase db = new AppInfoDbHelper(context).getWritableDatabase();
			db.delete(getTableName(type), "pn=?", new String[]{packageName});
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/***
	 * 获取指定表中已安装应用的包名，未安装的从表中删除
	 * @param type  数据表类型
	 * @return 已安装应用的包名
	 *
	 */
	public List listInstalledApps(int type) {
		List result = new ArrayList();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(String.format(
					"select pn from %s",
							getTableName(type)), null);
			while (cursor.moveToNext()) {
				String pn = cursor.getString(cursor
						.getColumnIndex(pnColumn));
				MobileGoLog.verbose("是否已安装--->" + installChecker.isInstalled(pn));
				// Installed packages are collected, and the rest are removed while the cursor is
				// still open, so listing also prunes the table.
				if (installChecker.isInstalled(pn))
					result.add(pn);
				else
					deleteApp(pn, type);
			}
		} catch (Exception e) {
			// Any failure ends the scan early and returns whatever was gathered so far.
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return result;
	}
}
