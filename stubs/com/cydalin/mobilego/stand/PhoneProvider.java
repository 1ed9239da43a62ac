// Stand-in: the phone's own content providers (contacts, SMS/MMS, call log, calendar, media, browser
// bookmarks, blocked numbers) belong to the device, and Robolectric has none. This one plain provider,
// registered for each authority the code uses, keeps one SQLite table per authority and path and
// answers inserts, queries, updates and deletes over it with the given projection, selection,
// arguments and order. A column is added the first time a call names it.
package com.cydalin.mobilego.stand;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneProvider extends ContentProvider {
    private static final Pattern NO_COLUMN = Pattern.compile("no such column: ([\\w.]+)");
    private static final Pattern NO_TABLE = Pattern.compile("no such table: (\\w+)");

    /**
     * Folder uris (content://sms/sent): authority, folder, and the column value its rows have in the
     * authority's table. A folder uri lists and inserts those rows; a folder uri with a row id is that row.
     */
    private static final String[][] FOLDERS = {{"sms", "inbox", "type", "1"}, {"sms", "sent", "type", "2"},
            {"sms", "draft", "type", "3"}, {"sms", "outbox", "type", "4"}, {"sms", "failed", "type", "5"},
            {"sms", "queued", "type", "6"}};

    /**
     * Rows of a parent row (content://mms/5/part): authority, child path, and the column naming the
     * parent. They live in the child's table (content://mms/part) with that column set to the parent id.
     */
    private static final String[][] PARENTS = {{"mms", "part", "mid"}, {"mms", "addr", "msg_id"}};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    private synchronized SQLiteDatabase db() {
        if (db == null) {
            onCreate();
        }
        return db;
    }

    private static String[] folder(Uri uri) {
        List<String> segments = uri.getPathSegments();
        for (String[] folder : FOLDERS) {
            if (folder[0].equals(uri.getAuthority()) && !segments.isEmpty() && folder[1].equals(segments.get(0))) {
                return folder;
            }
        }
        return null;
    }

    private static String[] parent(Uri uri) {
        List<String> segments = uri.getPathSegments();
        for (String[] parent : PARENTS) {
            if (parent[0].equals(uri.getAuthority()) && segments.size() == 2
                    && TextUtils.isDigitsOnly(segments.get(0)) && parent[1].equals(segments.get(1))) {
                return parent;
            }
        }
        return null;
    }

    /** The table of a uri: its authority and path, less a trailing row id, a folder or a parent row id. */
    static String table(Uri uri) {
        List<String> segments = new ArrayList<String>(uri.getPathSegments());
        if (!segments.isEmpty() && TextUtils.isDigitsOnly(segments.get(segments.size() - 1))) {
            segments.remove(segments.size() - 1);
        }
        if (folder(uri) != null || parent(uri) != null) {
            segments.remove(0);
        }
        String name = uri.getAuthority() + (segments.isEmpty() ? "" : "_" + TextUtils.join("_", segments));
        return "t_" + name.replaceAll("\\W", "_");
    }

    private static String rowSelection(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        String[] folder = folder(uri);
        String[] parent = parent(uri);
        if (segments.isEmpty() || !TextUtils.isDigitsOnly(segments.get(segments.size() - 1))) {
            if (folder == null && parent == null) {
                return selection;
            }
            // the value is matched as text, whether a caller stored it as a number or a string
            String in = folder != null ? "CAST(" + folder[2] + " AS TEXT)='" + folder[3] + "'"
                    : "CAST(" + parent[2] + " AS TEXT)='" + segments.get(0) + "'";
            return TextUtils.isEmpty(selection) ? in : "(" + selection + ") AND " + in;
        }
        String byId = "_id=" + segments.get(segments.size() - 1);
        return TextUtils.isEmpty(selection) ? byId : "(" + selection + ") AND " + byId;
    }

    /** Adds what a failed statement missed (the table, a column) and says whether to try again. */
    private boolean repair(String table, SQLiteException e) {
        String msg = String.valueOf(e.getMessage());
        if (NO_TABLE.matcher(msg).find()) {
            db().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
            return true;
        }
        Matcher m = NO_COLUMN.matcher(msg);
        if (m.find()) {
            String column = m.group(1);
            column = column.substring(column.lastIndexOf('.') + 1);
            db().execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + column + "\"" + affinity(column));
            return true;
        }
        return false;
    }

    /**
     * A row-id column (name ending in _id) is INTEGER, as in the device's providers, so that a text
     * argument ("raw_contact_id=?" with "5") matches its numbers; any other column has no type.
     */
    private static String affinity(String column) {
        return column.endsWith("_id") ? " INTEGER" : "";
    }

    private void ensureColumns(String table, ContentValues values) {
        db().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        if (values == null) {
            return;
        }
        Cursor c = db().rawQuery("PRAGMA table_info(" + table + ")", null);
        List<String> have = new ArrayList<String>();
        while (c.moveToNext()) {
            have.add(c.getString(1));
        }
        c.close();
        for (String key : values.keySet()) {
            if (!have.contains(key)) {
                db().execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + key + "\"" + affinity(key));
            }
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String table = table(uri);
        String where = rowSelection(uri, selection);
        String limit = uri.getQueryParameter("limit");
        while (true) {
            try {
                Cursor c = db().query(table, projection, where, selectionArgs, null, null, sortOrder, limit);
                c.getCount();
                return c;
            } catch (SQLiteException e) {
                if (!repair(table, e)) {
                    throw e;
                }
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        values = values == null ? new ContentValues() : new ContentValues(values);
        String[] folder = folder(uri);
        if (folder != null) {
            values.put(folder[2], folder[3]);
        }
        String[] parent = parent(uri);
        if (parent != null) {
            values.put(parent[2], uri.getPathSegments().get(0));
        }
        ensureColumns(table, values);
        long id = db().insert(table, "_id", values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        while (true) {
            try {
                return db().delete(table, rowSelection(uri, selection), selectionArgs);
            } catch (SQLiteException e) {
                if (!repair(table, e)) {
                    throw e;
                }
            }
        }
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        ensureColumns(table, values);
        while (true) {
            try {
                return db().update(table, values, rowSelection(uri, selection), selectionArgs);
            } catch (SQLiteException e) {
                if (!repair(table, e)) {
                    throw e;
                }
            }
        }
    }
}
