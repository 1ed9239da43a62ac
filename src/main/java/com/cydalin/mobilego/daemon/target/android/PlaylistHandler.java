package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.cydalin.mobilego.daemon.target.ChangeType;
import com.cydalin.mobilego.daemon.target.Note;

import java.util.ArrayList;

/**
 * Default handler: items live in each playlist's media store members table, keyed by audio id.
 */
class PlaylistHandler {
	final AndroidPlaylistManager playlistManager;
	PlaylistHandler(AndroidPlaylistManager playlistManager) {
		this.playlistManager = playlistManager;
	}
	/**
	 * Subclasses may cache a cursor across the items of one batch; closeCursor ends the batch.
	 */
	protected boolean queryFailed;
	protected Cursor cursor;

	int deleteItem(long playlistId, Note note) {
		int deleteCount = 0;
		String rowIdText = note.getValue();
		if (rowIdText != null) {
			Uri uri = getItemsUri(playlistId);
			deleteCount = this.playlistManager.contentResolver.delete(uri, BaseColumns._ID + "=" + note.getValueAsLong(), null);
		}
		return deleteCount;
	}

	void closeCursor() {
		if (this.cursor != null) {
			this.cursor.close();
			this.cursor = null;
		}
		// Cleared so that the next batch retries a query that failed.
		this.queryFailed = false;
	}

	/**
	 * Final, so subclasses vary only fillItemValues and getItemsUri. Nothing is written when
	 * fillItemValues leaves the values empty.
	 */
	final int insertItem(long playlistId, Note note, ContentValues values) {
		int insertCount = 0;
		fillItemValues(playlistId, note, values);
		if (values.size() > 0) {
			Uri uri = getItemsUri(playlistId);
			Uri itemUri = this.playlistManager.contentResolver.insert(uri, values);
			if (itemUri != null) {
				insertCount++;
				long id = ContentUris.parseId(itemUri);
				note.setRowId(id);
				note.changeType = ChangeType.insert;
			}
		}
		return insertCount;
	}

	/**
	 * Notes without id text are skipped, because the row is matched by id.
	 */
	final int updateItem(long playlistId, Note note, ContentValues values) {
		int updateCount = 0;
		String rowIdText = note.getValue();
		if (rowIdText != null) {
			fillItemValues(playlistId, note, values);
			if (values.size() > 0) {
				Uri uri = getItemsUri(playlistId);
				updateCount = this.playlistManager.contentResolver.update(uri, values, BaseColumns._ID + "=" + note.getValueAsLong(), null);
			}
		}
		return updateCount;
	}

	public Uri getItemsUri(long playlistId) {
		return MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
	}

	public void fillItemValues(long playlistId, Note note, ContentValues values) {
		values.clear();
		try {
			// A null or non-numeric audioId throws NumberFormatException, which leaves the values
			// empty so nothing is written.
			long audioId = Long.parseLong(note.audioId);
			values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
			CalendarDataAccess.putIfPresent(values, MediaStore.Audio.Playlists.Members.PLAY_ORDER, note.playOrder);
		} catch (NumberFormatException e) {
		}
	}

	public ArrayList queryItems(long playlistId) {
		ArrayList notes = new ArrayList();
		Uri uri = getItemsUri(playlistId);
		// Rows come back in play order; a null cursor yields an empty list.
		Cursor membersCursor = this.playlistManager.contentResolver.query(uri, this.playlistManager.playlistItemColumns, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
		if (membersCursor != null) {
			if (membersCursor.moveToFirst()) {
				do {
					Note note = new Note();
					note.setValue(membersCursor.getString(0));
					note.audioId = membersCursor.getString(1);
					note.playOrder = membersCursor.getString(2);
					notes.add(note);
				} while (membersCursor.moveToNext());
			}
			membersCursor.close();
		}
		return notes;
	}
}
