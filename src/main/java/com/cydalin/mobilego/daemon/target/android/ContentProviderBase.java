package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.AppStorageSummary;
import com.cydalin.mobilego.daemon.target.MediaItem;
import com.cydalin.mobilego.daemon.target.MediaManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A media store table: removal, update and the summary by row id. The audio and image managers
 * list rows through getProjection and readItem; the video provider has its own loops.
 */
public abstract class ContentProviderBase extends CalendarDataAccess implements MediaManager {

    public ContentProviderBase(Context context) {
        super(context);
    }

    public abstract Uri getContentUri();

    /**
     * Deletes the store's thumbnails of the item; the count of rows deleted.
     */
    protected abstract int deleteThumbnails(MediaItem item);

    /**
     * The columns readItem reads, in its order.
     */
    protected String[] getProjection() {
        return null;
    }

    protected MediaItem readItem(Cursor cursor) {
        return null;
    }

    private Uri getItemUri(MediaItem item) {
        return ContentUris.withAppendedId(getContentUri(), Long.parseLong(item.getId()));
    }

    @Override
    public int removeItem(MediaItem item) {
        deleteThumbnails(item);
        return contentResolver.delete(getItemUri(item), null, null);
    }

    @Override
    public int removeAll() {
        return contentResolver.delete(getContentUri(), null, null);
    }

    @Override
    public int updateItem(MediaItem item) {
        ContentValues values = new ContentValues();
        putIfPresent(values, MediaStore.MediaColumns.TITLE, item.name);
        putIfPresent(values, MediaStore.MediaColumns.DATA, item.path);
        return contentResolver.update(getItemUri(item), values, null, null);
    }

    @Override
    public AppStorageSummary getStorageSummary() {
        AppStorageSummary summary = new AppStorageSummary();
        Cursor cursor = contentResolver.query(getContentUri(), new String[]{MediaStore.MediaColumns.SIZE}, null, null, null);
        if (cursor != null) {
            summary.count = cursor.getCount();
            while (cursor.moveToNext()) {
                summary.totalSize += cursor.getLong(0);
            }
            cursor.close();
        }
        return summary;
    }

    /**
     * The first row at the uri, or null.
     */
    protected MediaItem readFirst(Uri uri) {
        MediaItem item = null;
        Cursor cursor = contentResolver.query(uri, getProjection(), null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                item = readItem(cursor);
            }
            cursor.close();
        }
        return item;
    }

    @Override
    public MediaItem[] getItems() {
        MediaItem[] items = null;
        Cursor cursor = contentResolver.query(getContentUri(), getProjection(), null, null, MediaStore.MediaColumns.TITLE);
        if (cursor != null) {
            ArrayList<MediaItem> list = new ArrayList<MediaItem>();
            while (cursor.moveToNext()) {
                list.add(readItem(cursor));
            }
            cursor.close();
            if (list.size() > 0) {
                items = list.toArray(new MediaItem[0]);
            }
        }
        return items;
    }

    /**
     * Sends full pages, then a partial tail as the last page; no rows gives onPage(0, 0, null).
     */
    @Override
    public void listItems(AppListCallback callback) {
        Cursor cursor = contentResolver.query(getContentUri(), getProjection(), null, null, MediaStore.MediaColumns.TITLE);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            callback.onPage(0, 0, null);
            return;
        }
        // The page count comes first: the callback may grow the page size to fit.
        int pageCount = callback.getPageCount(cursor.getCount());
        int pageSize = callback.getPageSize();
        ArrayList<MediaItem> page = new ArrayList<MediaItem>(pageSize);
        int pageIndex = 0;
        do {
            page.add(readItem(cursor));
            if (page.size() >= pageSize) {
                callback.onPage(pageIndex, pageCount, page.toArray(new MediaItem[0]));
                page.clear();
                pageIndex++;
                if (pageIndex >= pageCount) {
                    break;
                }
            }
        } while (cursor.moveToNext());
        cursor.close();
        if (page.size() > 0) {
            callback.onPage(pageCount - 1, pageCount, page.toArray(new MediaItem[0]));
        }
    }

    /**
     * Reads the first three columns (_id, title, data) into the item; a missing title is taken from the file name.
     */
    protected void readIdNamePath(MediaItem item, Cursor cursor) {
        item.setId(cursor.getLong(0));
        item.name = cursor.getString(1);
        item.path = cursor.getString(2);
        if (item.path != null) {
            item.fileSize = new File(item.path).length();
            if (item.name == null)
                item.name = getTitleFromPath(item.path);
        }
    }

    /**
     * A media store time in seconds as local "yyyy-MM-dd HH:mm:ss".
     */
    protected String formatDate(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
    }

    /**
     * The file name without its extension.
     */
    protected String getTitleFromPath(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
