package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.cydalin.mobilego.daemon.target.AudioInfo;
import com.cydalin.mobilego.daemon.target.AudioSource;
import com.cydalin.mobilego.daemon.target.MediaItem;

import java.util.Arrays;

/**
 * The audio rows of the media store (MediaStore.Audio.Media).
 */
public class AudioMediaCleaner extends ContentProviderBase implements AudioSource {
    /**
     * readItem reads by these indexes; the genre column exists from Android 11 only.
     */
    private static final String[] PROJECTION = Arrays.copyOf(new String[]{
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.AudioColumns.GENRE
    }, sdkVersion >= Build.VERSION_CODES.R ? 14 : 13);

    public AudioMediaCleaner(Context context) {
        super(context);
    }

    @Override
    public Uri getContentUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return PROJECTION;
    }

    @Override
    protected MediaItem readItem(Cursor cursor) {
        AudioInfo audio = new AudioInfo();
        readIdNamePath(audio, cursor);
        audio.size = cursor.getString(3);
        audio.duration = cursor.getString(4);
        audio.year = cursor.getString(5);
        audio.mimeType = cursor.getString(6);
        audio.albumId = cursor.getString(7);
        audio.albumName = cursor.getString(8);
        audio.artistId = cursor.getString(9);
        audio.artistName = cursor.getString(10);
        audio.addTime = formatDate(cursor.getLong(11));
        audio.lastModified = formatDate(cursor.getLong(12));
        if (PROJECTION.length > 13)
            audio.genre = cursor.getString(13);
        return audio;
    }

    @Override
    public AudioInfo getAudio(Uri uri) {
        return (AudioInfo) readFirst(uri);
    }

    /**
     * A track has no thumbnail of its own: its art belongs to the album, which other tracks share.
     */
    @Override
    protected int deleteThumbnails(MediaItem item) {
        return 0;
    }
}
