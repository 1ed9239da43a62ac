package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.cydalin.mobilego.daemon.target.Note;

import java.io.File;
import java.util.ArrayList;

/**
 * Stores playlist items by file path and storage volume id rather than by media store audio id.
 */
class VolumePlaylistHandler extends PlaylistHandler {
	private final String playlistItemUri = "content://EmotionMedia/playlistitem";
	private StorageVolume internalVolume;
	private StorageVolume externalVolume;
	public VolumePlaylistHandler(AndroidPlaylistManager playlistManager) {
		super(playlistManager);
		// Two volumes are resolved once: the primary external storage directory and the location
		// found by ExternalSdLocator.
		File externalStorage = Environment.getExternalStorageDirectory();
		this.internalVolume = new StorageVolume(this, externalStorage);
		ExternalSdLocator sdLocator = new ExternalSdLocator();
		this.externalVolume = new StorageVolume(this, sdLocator.findExternalStorage(externalStorage));
	}
	
	private Cursor queryAudioCursor(){
		// The audio cursor is queried once and reused for the whole batch. A null result sets
		// queryFailed, so no requery happens until closeCursor resets it.
		if (!this.queryFailed && this.cursor == null){
			String[] audioColumns = new String[] {
					BaseColumns._ID,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.TITLE
			};
			this.cursor = this.playlistManager.contentResolver.query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
					audioColumns, 
					null, null, BaseColumns._ID);
			if (this.cursor == null)
				this.queryFailed = true;
		}
		return this.cursor;
	}
	
	/**
	 * Scans from the first row with a case-insensitive path match and returns null when nothing
	 * matches. Each call rescans, so N items over M audio rows cost up to N×M row reads.
	 */
	private Long findAudioId(String audioPath){
		Cursor cursor = queryAudioCursor();
		if (cursor != null){
			if(cursor.moveToFirst()){
				do {
					String path = cursor.getString(1);
					if (audioPath.equalsIgnoreCase(path))
						return cursor.getLong(0);
				} while (cursor.moveToNext());
			}
		}
		return null;
	}

	private AudioTrack findTrack(long audioId) {
		Cursor cursor = queryAudioCursor();
		if (cursor != null){
			if(cursor.moveToFirst()){
				do {
					long cursorId = cursor.getLong(0);
					if (audioId == cursorId) {
						AudioTrack track = new AudioTrack(this);
						track.filePath = cursor.getString(1);
						track.title = cursor.getString(2);
						return track;
					}
				} while (cursor.moveToNext());
			}
		}
		return null;
	}
	
	@Override
	public Uri getItemsUri(long playlistId) {
		// Every playlist shares one item URI, and rows are told apart only by the playlist_id
		// column.
		return Uri.parse(playlistItemUri);
	}
	
	/**
	 * Fills a playlist item row from the audio file's path, title and storage volume id.
	 */
	@Override
	public void fillItemValues(long playlistId, Note note, ContentValues values) {
		// Values stay empty when audioId is not numeric or the track has no path, which makes
		// insertItem and updateItem skip the write.
		values.clear();
		try {
			long audioId = Long.parseLong(note.audioId);
			AudioTrack track = findTrack(audioId);
			if (track != null && track.filePath != null) {
				values.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, playlistId);
				values.put(MediaStore.MediaColumns.DATA, track.filePath);
				values.put(MediaStore.MediaColumns.TITLE, track.title);
				String p = track.filePath.toLowerCase();
				String volumeId;
				// The internal volume is tested first. A path under neither volume falls back to
				// the FAT volume id of the path itself, in hex.
				if (p.startsWith(this.internalVolume.volumePath))
					volumeId = this.internalVolume.volumeId;
				else if (p.startsWith(this.externalVolume.volumePath))
					volumeId = this.externalVolume.volumeId;
				else {
					int loc = StorageVolume.fatVolumeId(p);
					volumeId = Integer.toHexString(loc);
				}
				values.put("volume_id", volumeId);
			}
		} catch (NumberFormatException e) {
		}
	}
	
	/**
	 * Reads the playlist's item rows and maps each file path back to its media store audio id.
	 */
	@Override
	public ArrayList queryItems(long playlistId) {
		ArrayList notes = new ArrayList(); 
		Uri uri = getItemsUri(playlistId);
		String[] columns = new String[] {
				MediaStore.Audio.Playlists.Members._ID,
				MediaStore.Audio.Playlists.Members.DATA
		};
		// playlistId is a long, so the concatenated selection is always numeric.
		String selection = MediaStore.Audio.Playlists.Members.PLAYLIST_ID + " = " + playlistId;
		Cursor cursor = this.playlistManager.contentResolver.query(uri, columns, selection, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Note note = new Note();
					note.setValue(cursor.getString(0));
					String audioPath = cursor.getString(1);
					// Rows whose path matches no audio entry are left out of the result.
					if (audioPath != null) {
						Long audioId = findAudioId(audioPath);
						if (audioId != null) {
							note.audioId = String.valueOf(audioId);
							notes.add(note);
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return notes;
	}
}
