/*
 * Records the paths of received files in file_received_data, each inserted with isclick set to 0.
 * addReceivedFile asks isReceived whether the path is already stored and inserts only when it is
 * not. Both methods open a connection and close it before returning. getInstance supplies the
 * single instance.
 */
package com.cydalin.mobilego.appinfo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cydalin.mobilego.daemon.target.android.ThumbnailDecoder;

/***
 * 实现 收到的信息的操作类
 *
 */
public class ReceivedFileStore {
	private static ReceivedFileStore instance = null;
	private AppInfoDbHelper dbHelper;
	private Context context;
	ThumbnailDecoder thumbnailDecoder;

	private ReceivedFileStore() {
	}

	private ReceivedFileStore(Context context) {
		this.context = context;
		// 数据库链接工具
		this.dbHelper = new AppInfoDbHelper(context);
		this.thumbnailDecoder = new ThumbnailDecoder(context);
	}

	public static ReceivedFileStore getInstance(Context context) {
		if (instance == null) {
			instance = new ReceivedFileStore(context);
		}
		return instance;
	}

	/***
	 * 添加收到的文件信息
	 * @param path 文件路径
	 * @return 是否添加成功
	 */
	public boolean addReceivedFile(String path) {
		SQLiteDatabase db = null;
		boolean result = true;
		// A path that is already recorded is not inserted again and still returns true. Because
		// isReceived answers false on a query error, the insert is still tried in that case.
		if (!isReceived(path)) {
			try {
				ContentValues values = new ContentValues();
				values.put("path", path);
				values.put("isclick", Integer.valueOf(0));
				db = this.dbHelper.getWritableDatabase();
				db.insert("file_received_data", null,
						values);
			} catch (SQLException e) {
				e.printStackTrace();
				result = false;
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return result;
	}

	/***
	 * 判断文件是否已记录为收到的文件
	 * @param path 文件路径
	 */
	public synchronized boolean isReceived(String path) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = this.dbHelper.getReadableDatabase();
			cursor = db.rawQuery(
					String.format("select * from %s where path=?",
							"file_received_data"), new String[] { path });
			// Any matching row counts, so a path stored more than once still reads as received.
			return cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return false;
	}
}
