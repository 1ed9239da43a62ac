/*
 * Base for content-provider accessors. It keeps a Context and its ContentResolver and offers
 * static helpers. These write optional fields into ContentValues and turn a CursorSource's rows
 * into Model arrays, either all at once or in pages delivered to an AppListCallback.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.Attribute;
import com.cydalin.mobilego.daemon.target.CalendarDataSource;
import com.cydalin.mobilego.daemon.target.CursorSource;
import com.cydalin.mobilego.daemon.target.Model;

import java.util.ArrayList;

/**
 * Shared helpers for the phone's content providers; the calendar authority changes name at Froyo.
 */
public class CalendarDataAccess implements CalendarDataSource {
	protected static int sdkVersion = Build.VERSION.SDK_INT;
	protected static String calendarAuthority;
	protected Context context;
	protected ContentResolver contentResolver;
	
	static {
		// Evaluated once when the class loads, so every subclass sees the same authority for the
		// life of the process.
		calendarAuthority = sdkVersion < Build.VERSION_CODES.FROYO ? "calendar" : "com.android.calendar";
	}
	
	public CalendarDataAccess(Context context) {
		this.context = context;
		this.contentResolver = context.getContentResolver();
	}
	
	/**
	 * Returns false and writes nothing when value is null. An empty string is written as SQL NULL,
	 * which clears the column. Other strings, Integers and Longs are stored as given, and any
	 * other type writes nothing but still returns true.
	 */
	protected static boolean putIfPresent(ContentValues target, String key, Object value) {
		if (value != null) {
			if (value instanceof String) {
				String s = ((String) value);
				if(checkNotEmpty(s) == 0) {
					target.putNull(key);	
				} else {
					target.put(key, s);
				}
			} else if (value instanceof Integer) {
				target.put(key, (Integer) value);
			} else if (value instanceof Long) {
				target.put(key, (Long) value);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Pages rows to the callback using its page size and page count. Every row counts toward the
	 * page size even when toModel returns null, so a page can hold fewer models. After the loop,
	 * leftovers go out as page totalPages - 1, or a null page is sent there if that index was not
	 * reached. For example, 25 rows with size 10 and count 3 give pages 0 and 1 with 10 each and
	 * page 2 with 5. A null or empty cursor yields onPage(0, 0, null) and returns false.
	 */
	protected static boolean queryPaged(AppListCallback callback, CursorSource source, Model[] emptyArray) {
		boolean handled = false;
		Cursor cursor = source.query();
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				int totalRows = cursor.getCount();
				int totalPages;
				totalPages = callback.getPageCount(totalRows);
				int pageIndex = -1;
				int pageSize = callback.getPageSize();
				int countInPage = 0;
				ArrayList list = new ArrayList(pageSize);
				do {
					Model am = source.toModel(cursor);
					if(am != null) {
						list.add(am);
					}
					countInPage++;
					if(countInPage >= pageSize) {
						Model[] array;
						array = (Model[])list.toArray(emptyArray);
						countInPage = 0;
						pageIndex++;
						callback.onPage(pageIndex, totalPages, array);
						list.clear();
						// Stops reading once the page index reaches the callback's page count,
						// even if rows remain.
						if(pageIndex >= totalPages) {
							break;
						}
					}
				} while(cursor.moveToNext());
				cursor.close();
				handled = true;
				if(list.size() > 0) {
					Model[] array;
					array = (Model[])list.toArray(emptyArray);
					callback.onPage(totalPages - 1, totalPages, array);
					list.clear();
				} else if(pageIndex < totalPages - 1) {
					callback.onPage(totalPages - 1, totalPages, null);
				}
			} else {
				cursor.close();
			}
		}

		if(!handled) {
			callback.onPage(0, 0, null);
		}
		return handled;
	}
	
	/**
	 * Returns null, not an empty array, for a null cursor, for no rows, or when every row maps to
	 * null; arr only fixes the runtime array type.
	 */
	protected static Model[] queryAll(CursorSource source, Model[] arr) {
		Model[] array = null;
		Cursor cursor = source.query();
		if(cursor != null) {
			if(cursor.moveToFirst()) {
				int i = cursor.getCount();
				ArrayList list = null;
				list = new ArrayList(i);
				do {
					Model am = source.toModel(cursor);
					if(am != null) {
						list.add(am);
					}
				} while (cursor.moveToNext());
				cursor.close();
				if(list.size() > 0) {
					array = (Model[])list.toArray(arr);
					list.clear();
				}
			} else {
				cursor.close();
			}
		}
		return array;
	}
	
	/**
	 * Returns 0 only for the empty string; null counts as non-empty and returns 1.
	 */
	protected static int checkNotEmpty(String v) {
		if(v == null)
			return 1;
		return v.length() == 0 ? 0 : 1;
	}
	
	/**
	 * Copies the sync-account columns only when accountName is set, and each column is still
	 * skipped if its own value is null.
	 */
	protected void putAccountFieldsIfPresent(Attribute source, ContentValues target) {
		if(source.accountName != null) {
			putIfPresent(target, "account_name", source.accountName);
			putIfPresent(target, "account_type", source.accountType);
			putIfPresent(target, "sourceid", source.sourceId);
			putIfPresent(target, "version", source.version);
			putIfPresent(target, "dirty", source.dirty);
		}
	}
	
	protected void putAccountFields(Attribute source, ContentValues target) {
		putIfPresent(target, "account_name", source.accountName);
		putIfPresent(target, "account_type", source.accountType);
		putIfPresent(target, "sourceid", source.sourceId);
		putIfPresent(target, "version", source.version);
		putIfPresent(target, "dirty", source.dirty);
	}
}
