package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.cydalin.mobilego.daemon.target.Bookmark;
import com.cydalin.mobilego.daemon.target.BookmarkTarget;
import com.cydalin.mobilego.daemon.target.Model;

import java.util.ArrayList;
import java.util.List;

public class BookmarkManager extends CalendarDataAccess implements BookmarkTarget {
	/**
	 * Browser bookmarks provider; rows are read and written through the _id, url, bookmark and
	 * title columns.
	 */
	Uri bookmarksUri = Uri.parse("content://browser/bookmarks");

	public BookmarkManager(Context context) {
		super(context);
	}

	@Override
	public int deleteAllBookmarks() {
		// A null selection removes every row the provider exposes.
		return this.contentResolver.delete(this.bookmarksUri, null, null);
	}

	public int insertBookmark(Bookmark bookmark) {
		ContentValues values = new ContentValues();
		values.put("bookmark", bookmark.bookmark);
		values.put("title", bookmark.title);
		values.put("url", bookmark.url);
		Uri itemUri = this.contentResolver.insert(this.bookmarksUri, values);
		if (itemUri != null) {
			long id = ContentUris.parseId(itemUri);
			bookmark.setRowId(id);
		}
		// Returns 1 per inserted row. The bookmark id is taken from the returned URI.
		return itemUri == null ? 0 : 1;
	}

	@Override
	public int insertBookmark(Model model) {
		return insertBookmark((Bookmark)model);
	}

	public int insertBookmarks(Bookmark[] bookmarks) {
		return 0;
	}

	@Override
	public int insertBookmarks(Model[] datas) {
		return insertBookmarks((Bookmark[])datas);
	}

	public int updateBookmark(Bookmark bookmark) {
		return 0;
	}

	@Override
	public int updateBookmark(Model model) {
		return updateBookmark((Bookmark)model);
	}

	/**
	 * Unlike queryPlaylists, this returns an empty array when there is no cursor or no rows.
	 * Column indexes follow the projection: 0 id, 1 url, 2 bookmark, 3 title.
	 */
	public Bookmark[] queryBookmarks() {
		Cursor cursor = this.contentResolver.query(this.bookmarksUri,
				new String[] { BaseColumns._ID, "url", "bookmark", "title" },
				null, null, null);
		List<Bookmark> bookmarkList = new ArrayList<Bookmark>();
		if (cursor != null) {
			if (cursor.moveToNext()) {
				do {
					Bookmark bookmark = new Bookmark();
					bookmark.setRowId(cursor.getLong(0));
					bookmark.title = cursor.getString(3);
					bookmark.url = cursor.getString(1);
					bookmark.bookmark = cursor.getInt(2);
					bookmarkList.add(bookmark);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return bookmarkList.toArray(new Bookmark[0]);
	}

	public int deleteBookmark(Bookmark bookmark) {
		// Matches on the id text, bound as a selection argument.
		return this.contentResolver.delete(this.bookmarksUri, "_id=?", new String[] { bookmark.getId() });
	}

	@Override
	public int deleteBookmark(Model model) {
		return deleteBookmark((Bookmark)model);
	}

	@Override
	public Model[] getBookmarks() {

		return queryBookmarks();
	}



}
