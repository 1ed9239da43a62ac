// Stand-in: the phone's media scanner. On a phone MediaScannerConnection.scanFile hands each file to the
// media scanner, which adds the file's row to the media provider and calls back onScanCompleted(path, uri);
// Robolectric only records the path. This Robolectric shadow of scanFile adds the row (or updates the row
// already there for that path) with what the media code reads - path, title, display name, mime type, size
// and dates - to content://media/external/{audio,images,video}/media by the file's mime type, or to the files
// table for other files, and calls back with its uri; a file that is not there is called back with null. As on a
// phone, audio is marked as music unless it lies in a ringtones, notifications, alarms or podcasts folder.
package com.cydalin.mobilego.stand;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Locale;

@Implements(MediaScannerConnection.class)
public class PhoneMediaScanner {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (int i = 0; i < paths.length; i++) {
            String mime = mimeTypes != null && mimeTypes[i] != null ? mimeTypes[i] : mimeType(paths[i]);
            Uri uri = scan(context.getContentResolver(), new File(paths[i]), mime);
            if (callback != null) {
                callback.onScanCompleted(paths[i], uri);
            }
        }
    }

    private static String mimeType(String path) {
        String name = new File(path).getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    private static boolean isMusic(File file) {
        String path = file.getPath().toLowerCase(Locale.ROOT);
        for (String folder : new String[]{"/ringtones/", "/notifications/", "/alarms/", "/podcasts/"}) {
            if (path.contains(folder)) {
                return false;
            }
        }
        return true;
    }

    private static Uri scan(ContentResolver resolver, File file, String mime) {
        if (!file.isFile()) {
            return null;
        }
        String kind = mime == null ? "" : mime.substring(0, mime.indexOf('/'));
        Uri table = kind.equals("audio") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : kind.equals("image") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : kind.equals("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external");
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.TITLE, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        if (kind.equals("audio")) {
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, isMusic(file) ? 1 : 0);
        }
        String[] at = {file.getPath()};
        Cursor row = resolver.query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", at, null);
        if (row != null && row.moveToFirst()) {
            Uri uri = ContentUris.withAppendedId(table, row.getLong(0));
            row.close();
            values.remove(MediaStore.MediaColumns.DATE_ADDED);
            resolver.update(uri, values, null, null);
            return uri;
        }
        if (row != null) {
            row.close();
        }
        return resolver.insert(table, values);
    }
}
