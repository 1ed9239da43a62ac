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
	ThumbnailDecoder targetHelper;

	private ReceivedFileStore() {
	}

	private ReceivedFileStore(Context context) {
		this.context = context;
		// 数据库链接工具
		this.dbHelper = new AppInfoDbHelper(context);
		this.targetHelper = new ThumbnailDecoder(context);
	}

	/**
	 * Lazy singleton without locking; the first context given is kept.
	 */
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
		Object dbhelper = null;
		boolean result = true;
		// The check and the insert are not atomic, so concurrent calls can insert the same path
		// twice.
		if (!isReceived(path)) {
			try {
				ContentValues values = new ContentValues();
				values.put("path", path);
				values.put("isclick", Integer.valueOf(0));
				dbhelper = this.dbHelper.getWritableDatabase();
				((SQLiteDatabase) dbhelper).insert("file_received_data", null,
						values);
			} catch (SQLException e) {
				e.printStackTrace();
				result = false;
			} finally {
				if (dbhelper != null) {
					((SQLiteDatabase) dbhelper).close();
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
		Object cursor = null;
		Object dbhelper = null;
		try {
			dbhelper = this.dbHelper.getReadableDatabase();
			cursor = ((SQLiteDatabase) dbhelper).rawQuery(
					String.format("select * from %s where path=?",
							new Object[] { "file_received_data" }), new String[] { path });
			boolean bool = false;
			if (((Cursor) cursor).getCount() > 0) {
				bool = true;
			}

			return bool;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				((Cursor) cursor).close();
			}
			if (dbhelper != null) {
				((SQLiteDatabase) dbhelper).close();
			}
		}
		return false;
	}
}
