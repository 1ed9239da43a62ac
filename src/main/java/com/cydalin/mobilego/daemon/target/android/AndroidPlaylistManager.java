package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.cydalin.mobilego.daemon.target.ChangeType;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.Note;
import com.cydalin.mobilego.daemon.target.PackageSizeObserver;
import com.cydalin.mobilego.daemon.target.PlaylistManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Android playlist collection handler.
 */
public class AndroidPlaylistManager extends CalendarDataAccess implements PlaylistManager {
	/**
	 * Playlist provider used whenever the platform reports hasSamsungFlags.
	 */
	final private String musicPlaylistsUri = "content://media/external/audio/music_playlists";
	/**
	 * Playlist provider used whenever the platform reports isHuaweiIdeos.
	 */
	final private String emotionPlaylistUri = "content://EmotionMedia/playlist";
	final private String[] playlistColumns = new String[] {
			MediaStore.Audio.Playlists._ID,
			MediaStore.Audio.Playlists.NAME
	};
	
	/**
	 * Columns of the playlist members table, used to query playlist items.
	 */
	final String[] playlistItemColumns = new String[] {
			MediaStore.Audio.Playlists.Members._ID,
			MediaStore.Audio.Playlists.Members.AUDIO_ID,
			MediaStore.Audio.Playlists.Members.PLAY_ORDER
	};
	
	private DeviceFlags platform;
	private PlaylistHandler handler;

	/**
	 * The handler is chosen once here. The fallback paths below set the platform to normal and can
	 * swap in a plain PlaylistHandler.
	 */
	public AndroidPlaylistManager(Context context) {
		super(context);
		this.platform = detectPlatform();
		if (this.platform.hasSamsungFlags())
			this.handler = new PlaylistMemberHandler(this);
		else if (this.platform.isHuaweiIdeos())
			this.handler = new VolumePlaylistHandler(this);
		else
			this.handler = new PlaylistHandler(this);
	}

	/**
	 * Picks the playlist provider variant from the device manufacturer and model.
	 */
	private DeviceFlags detectPlatform() {
		// Model prefix checks run before the provider probe, and the excluded prefixes are forced
		// to the standard media store. Otherwise the vendor URI is used only if /dbdata/ is a
		// directory and a test query returns a cursor. An IllegalStateException from the probe
		// leaves the result at normal.
		DeviceFlags result = DeviceFlags.normal;
		String manufacturer = android.os.Build.MANUFACTURER;
		if ("Samsung".equalsIgnoreCase(manufacturer)) {
			String model = android.os.Build.MODEL.toUpperCase();
			if (model.startsWith("GT-I9"))
				result = DeviceFlags.SamsungI9000;
			else if (model.startsWith("GT-P1"))
				result = DeviceFlags.SamsungP1000;
			else if (model.startsWith("SCH-I5") || model.contains("-SGH-I9") || model.contains("GT-N7"))
				result = DeviceFlags.normal;
			else {
				File dbdata = new File("/dbdata/");
				if (dbdata.exists() && dbdata.isDirectory()) {
					Uri uri = Uri.parse(this.musicPlaylistsUri);
					try {
						Cursor cursor = this.contentResolver.query(uri, this.playlistColumns, null, null, null);
						if (cursor != null) {
							cursor.close();
							result = DeviceFlags.Samsung;
						}
					} catch (IllegalStateException e) {
					}
				}
			}
		} else if ("HUAWEI".equalsIgnoreCase(manufacturer) && "IDEOS S7 Slim".equalsIgnoreCase(android.os.Build.MODEL)) {
			Uri uri = Uri.parse(this.emotionPlaylistUri);
			try {
				Cursor cursor = this.contentResolver.query(uri, this.playlistColumns, null, null, null);
				if (cursor != null) {
					cursor.close();
					result = DeviceFlags.HUAWEI_IDEOS_S7_Slim;
				}
			} catch (IllegalStateException e) {
			}
		}
		return result;
	}

	/**
	 * On any exception the platform drops to normal and the delete is retried once against the
	 * standard URI. A second failure propagates.
	 */
	@Override
	public int deleteAllPlaylists() {
		Uri uri = playlistUri();
		int playlistDeletedCount; 
		try {
			playlistDeletedCount = this.contentResolver.delete(uri, null, null);
		} catch (Exception e) {
			this.platform = DeviceFlags.normal;
			uri = playlistUri();
			playlistDeletedCount = this.contentResolver.delete(uri, null, null);
		}
		return playlistDeletedCount;
	}

	/**
	 * Deletes nothing when getValue() is null. Otherwise it deletes the row addressed by its id
	 * and returns the provider's count.
	 */
	public int deletePlaylist(PackageSizeObserver playlist) {
		int playlistDeleted = 0;
		String idText = playlist.getValue();
		if (idText != null) {
			Uri uri = playlistUri();
			try {
				uri = ContentUris.withAppendedId(uri, playlist.getValueAsLong());			
				playlistDeleted = this.contentResolver.delete(uri, null, null);
			} catch (Exception e) {
				this.platform = DeviceFlags.normal;
				uri = ContentUris.withAppendedId(playlistUri(), playlist.getValueAsLong());
				playlistDeleted = this.contentResolver.delete(uri, null, null);
			}
		}
		return playlistDeleted;
	}

	@Override
	public int deletePlaylist(Model model) {
		return deletePlaylist((PackageSizeObserver)model);
	}

	public int deletePlaylists(PackageSizeObserver[] playlists) {
		return 0;
	}

	@Override
	public int deletePlaylists(Model[] datas) {
		return deletePlaylists((PackageSizeObserver[])datas);
	}

	/**
	 * Counts the playlist row plus each inserted item. For example, a playlist with three notes
	 * that all insert returns 4. Returns 0 when the name is null or no URI comes back.
	 */
	public int insertPlaylist(PackageSizeObserver playlist) {
		int modifiedCount = 0;
		if (playlist.name != null) {
			Uri uri = playlistUri();
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Playlists.NAME, playlist.name);
			Uri itemUri;
			try {
				itemUri = this.contentResolver.insert(uri, values);
			} catch (Exception e) {
				this.platform = DeviceFlags.normal;
				uri = playlistUri();
				itemUri = this.contentResolver.insert(uri, values);
				this.handler = new PlaylistHandler(this);
			}
			if (itemUri == null) {
				// On this one platform flag, a null insert is retried once with a name_key value
				// added.
				if (this.platform == DeviceFlags.SamsungP1000) {
					values.put("name_key", "name_key");
					try {
						itemUri = this.contentResolver.insert(uri, values);
					} catch (Exception e) {
						this.platform = DeviceFlags.normal;
						uri = playlistUri();
						itemUri = this.contentResolver.insert(uri, values);
						this.handler = new PlaylistHandler(this);
					}
				}
			}
			if (itemUri != null) {
				modifiedCount++;
				long playlistId = ContentUris.parseId(itemUri);
				playlist.setRowId(playlistId);
				playlist.changeType = ChangeType.insert;
				// The same values object is reused for each note, because fillItemValues clears it
				// first. closeCursor afterwards frees any audio cursor the handler cached.
				if (playlist.notes != null) {
					for (Note note : (ArrayList<Note>) playlist.notes)
						modifiedCount += this.handler.insertItem(playlistId, note, values);
					this.handler.closeCursor();
				}
			}
		}
		return modifiedCount;
	}

	@Override
	public int insertPlaylist(Model model) {
		return insertPlaylist((PackageSizeObserver)model);
	}

	public int updatePlaylist(PackageSizeObserver playlist) {
		int modifiedCount = 0;
		String idText = playlist.getValue();
		if (idText == null)
			return modifiedCount;

		try {
			Uri uri = playlistUri();
			ContentValues values = new ContentValues();
			long playlistId = playlist.getValueAsLong();
			uri = ContentUris.withAppendedId(uri, playlistId);
			putIfPresent(values, MediaStore.Audio.Playlists.NAME, playlist.name);
			// NAME is sent only when present; with no values the playlist row is not updated.
			if (values.size() > 0)
				modifiedCount += this.contentResolver.update(uri, values, null, null);
			if (playlist.notes != null)
			{
				for (Note note : (ArrayList<Note>) playlist.notes) {
					// Notes whose changeType is none of insert, update or delete are skipped.
					switch (note.changeType) {
					case insert:
						modifiedCount += this.handler.insertItem(playlistId, note, values);
						break;
					case update:
						modifiedCount += this.handler.updateItem(playlistId, note, values);
						break;
					case delete:
						modifiedCount += this.handler.deleteItem(playlistId, note);
						break;
					}
				}
				this.handler.closeCursor();
			}	
		}catch (Exception e) {
			this.platform = DeviceFlags.normal;
			Uri uri = playlistUri();
			ContentValues values = new ContentValues();
			this.handler = new PlaylistHandler(this);
			long playlistId = playlist.getValueAsLong();
			uri = ContentUris.withAppendedId(uri, playlistId);
			putIfPresent(values, MediaStore.Audio.Playlists.NAME, playlist.name);
			if (values.size() > 0)
				modifiedCount += this.contentResolver.update(uri, values, null, null);
			if (playlist.notes != null)
			{
				for (Note note : (ArrayList<Note>) playlist.notes) {
					switch (note.changeType) {
					case insert:
						modifiedCount += this.handler.insertItem(playlistId, note, values);
						break;
					case update:
						modifiedCount += this.handler.updateItem(playlistId, note, values);
						break;
					case delete:
						modifiedCount += this.handler.deleteItem(playlistId, note);
						break;
					}
				}
				this.handler.closeCursor();
			}
	}
		return modifiedCount;
		
	}

	@Override
	public int updatePlaylist(Model model) {
		return updatePlaylist((PackageSizeObserver)model);
	}

	/**
	 * This depends on the current platform, so after any fallback to normal, every later call uses
	 * the standard external playlists URI.
	 */
	public Uri playlistUri() {
		if (this.platform.hasSamsungFlags())
			return Uri.parse(musicPlaylistsUri);
		if (this.platform.isHuaweiIdeos())
			return Uri.parse(this.emotionPlaylistUri);
		return MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
	}
	
	@Override
	public Model[] getPlaylists() {

		return queryPlaylists();
	}
	
	/**
	 * Returns null, not an empty array, when there is no cursor or no rows. Item lookups go
	 * through the handler, which may cache a cursor until closeCursor.
	 */
	public PackageSizeObserver[] queryPlaylists() {
		Log.e("PlayList","query");
		List<PackageSizeObserver> playlistList = null;
		Uri uri = playlistUri();
		Cursor cursor;
		try {
			cursor = contentResolver.query(uri, 
					playlistColumns, null, null, null);
		} catch (Exception e) {
			this.platform = DeviceFlags.normal;
			uri = playlistUri();
			cursor = contentResolver.query(uri, 
					playlistColumns, null, null, null);
			this.handler = new PlaylistHandler(this);
		}
		if (cursor != null) {
			if (cursor.moveToNext()) {
				playlistList = new ArrayList<PackageSizeObserver>();
				do {
					PackageSizeObserver playlist = new PackageSizeObserver();
					long id = cursor.getLong(0);
					playlist.setValue(String.valueOf(id));
					playlist.name = cursor.getString(1);
					playlist.notes = handler.queryItems(id);
					playlistList.add(playlist);
				} while (cursor.moveToNext());
				handler.closeCursor();
			}
			cursor.close();
		}
		PackageSizeObserver[] playlists = null;
		if (playlistList != null)
			playlists = playlistList.toArray(new PackageSizeObserver[0]);
		return playlists;
	}

}
