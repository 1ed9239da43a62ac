package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydalin.mobilego.daemon.target.ImageInfo;
import com.cydalin.mobilego.daemon.target.ImageSource;
import com.cydalin.mobilego.daemon.target.MediaItem;

import java.io.File;

/**
 * The image rows of the media store (MediaStore.Images.Media).
 */
public class ImageMediaCleaner extends ContentProviderBase implements ImageSource {
    /**
     * readItem reads by these indexes.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE
    };

    public ImageMediaCleaner(Context context) {
        super(context);
    }

    @Override
    public Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return PROJECTION;
    }

    @Override
    protected MediaItem readItem(Cursor cursor) {
        ImageInfo image = new ImageInfo();
        readIdNamePath(image, cursor);
        image.mimeType = cursor.getString(3);
        image.folderId = cursor.getString(4);
        image.folderName = cursor.getString(5);
        new MediaDetector().fillFolder(image);
        image.orientation = cursor.getString(6);
        image.size = cursor.getString(7);
        image.addTime = formatDate(cursor.getLong(8));
        image.lastModified = formatDate(cursor.getLong(9));
        // The taken time is in milliseconds, unlike the other two.
        if (!cursor.isNull(10))
            image.captureTime = formatDate(cursor.getLong(10) / 1000);
        if (!cursor.isNull(11) && !cursor.isNull(12))
            image.takenPlace = cursor.getString(11) + "," + cursor.getString(12);
        return image;
    }

    @Override
    public ImageInfo getImage(Uri uri) {
        return (ImageInfo) readFirst(uri);
    }

    /**
     * Deletes the thumbnail files, then their rows.
     */
    @Override
    protected int deleteThumbnails(MediaItem item) {
        Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        String where = MediaStore.Images.Thumbnails.IMAGE_ID + "=?";
        String[] args = new String[]{item.getId()};
        Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.Images.Thumbnails.DATA}, where, args, null);
        if (cursor == null)
            return 0;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path != null)
                new File(path).delete();
        }
        cursor.close();
        return contentResolver.delete(uri, where, args);
    }
}
