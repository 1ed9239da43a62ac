// Stand-in: the phone's own content providers (contacts, SMS/MMS, call log, calendar, media, browser
// bookmarks, blocked numbers) belong to the device, and Robolectric has none. This one plain provider,
// registered for each authority the code uses, keeps one SQLite table per authority and path and
// answers inserts, queries, updates and deletes over it with the given projection, selection,
// arguments and order. A column is added the first time a call names it, typed as on a phone. Like the
// phone's SMS provider it keeps one thread per recipient set, and like its MMS provider it opens a part's file.
package com.cydalin.mobilego.stand;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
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

    /**
     * Column types as in the phone's providers, so that text numbers are stored as numbers; any other column has
     * none, but a row id (name ending in _id) is INTEGER, so that a text argument ("raw_contact_id=?" with "5")
     * matches its numbers.
     */
    private static final String[][] TYPES = {{"deleted", "INTEGER NOT NULL DEFAULT 0"},
            {"visible", "INTEGER NOT NULL DEFAULT 1"}, {"selected", "INTEGER NOT NULL DEFAULT 1"},
            {"read", "INTEGER DEFAULT 0"}, {"seen", "INTEGER DEFAULT 0"}, {"locked", "INTEGER DEFAULT 0"},
            {"type", "INTEGER"}, {"state", "INTEGER"}, {"is_music", "INTEGER"}, {"bookmark", "INTEGER"},
            {"date", "INTEGER"}, {"play_order", "INTEGER"}};

    /**
     * Columns a table has from the start, as on a phone: those that the code reads by name with no projection, and
     * those that the threads' summary reads.
     */
    private static final String[][] COLUMNS = {
            {"t_mms", "thread_id", "date", "read", "msg_box", "locked", "exp", "ct_t", "m_cls", "m_type", "v",
                    "m_size", "pri", "rr", "d_rpt", "seen", "sub_cs", "sub"},
            {"t_mms_part", "mid", "ct", "name", "text", "_data", "fn", "cid", "cl", "chset"},
            {"t_mms_addr", "msg_id", "type", "address"}, {"t_sms", "thread_id", "read"},
            {"t_mms_sms_conversations", "recipient_ids", "date", "snippet", "snippet_cs", "read"}};

    private static final String SMS = table(Uri.parse("content://sms"));
    private static final String THREADS = table(Uri.parse("content://mms-sms/conversations"));
    private static final String ADDRESSES = table(Uri.parse("content://mms-sms/canonical-addresses"));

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

    /** The column (as text) and the value that a uri picks its rows by: its row id, folder or parent row; or null. */
    private static String[] rowMatch(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!segments.isEmpty() && TextUtils.isDigitsOnly(segments.get(segments.size() - 1))) {
            return new String[] {"_id", segments.get(segments.size() - 1)};
        }
        String[] folder = folder(uri);
        String[] parent = parent(uri);
        // the value is matched as text, whether a caller stored it as a number or a string
        return folder != null ? new String[] {"CAST(" + folder[2] + " AS TEXT)", folder[3]}
                : parent != null ? new String[] {"CAST(" + parent[2] + " AS TEXT)", segments.get(0)} : null;
    }

    private static String rowSelection(Uri uri, String selection) {
        String[] match = rowMatch(uri);
        if (match == null) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? match[0] + "=?" : "(" + selection + ") AND " + match[0] + "=?";
    }

    /** The arguments of {@link #rowSelection}: the given ones, then the uri's value. */
    private static String[] rowArgs(Uri uri, String[] selectionArgs) {
        String[] match = rowMatch(uri);
        if (match == null) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<String>();
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        args.add(match[1]);
        return args.toArray(new String[0]);
    }

    /** Adds what a failed statement missed (the table, a column) and says whether to try again. */
    private boolean repair(String table, SQLiteException e) {
        String msg = String.valueOf(e.getMessage());
        if (NO_TABLE.matcher(msg).find()) {
            createTable(table);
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

    private static String affinity(String column) {
        for (String[] type : TYPES) {
            if (type[0].equals(column)) {
                return " " + type[1];
            }
        }
        return column.endsWith("_id") ? " INTEGER" : "";
    }

    private void createTable(String table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String[] columns : COLUMNS) {
            for (int i = 1; columns[0].equals(table) && i < columns.length; i++) {
                sql.append(", \"").append(columns[i]).append("\"").append(affinity(columns[i]));
            }
        }
        db().execSQL(sql.append(")").toString());
    }

    private void ensureColumns(String table, ContentValues values) {
        createTable(table);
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
        if ("mms-sms".equals(uri.getAuthority()) && "threadID".equals(uri.getLastPathSegment())) {
            MatrixCursor thread = new MatrixCursor(new String[] {"_id"});
            thread.addRow(new Object[] {thread(uri.getQueryParameters("recipient"))});
            return thread;
        }
        String table = table(uri);
        String where = rowSelection(uri, selection);
        String[] args = rowArgs(uri, selectionArgs);
        String limit = uri.getQueryParameter("limit");
        while (true) {
            try {
                Cursor c = db().query(table, projection, where, args, null, null, sortOrder, limit);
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
        // as the phone's SMS provider: an SMS with no thread goes to its address's thread
        Long thread = values.getAsLong("thread_id");
        String address = values.getAsString("address");
        if ("sms".equals(uri.getAuthority()) && (thread == null || thread == 0) && !TextUtils.isEmpty(address)) {
            values.put("thread_id", thread(Arrays.asList(address)));
        }
        ensureColumns(table, values);
        long id = db().insert(table, "_id", values);
        if (id >= 0 && "sms".equals(uri.getAuthority())) {
            summarizeThreads(values);
        }
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return write(uri, null, selection, selectionArgs, true);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ensureColumns(table(uri), values);
        return write(uri, values, selection, selectionArgs, false);
    }

    /** Deletes or updates the selected rows, repairing what the statement missed and trying again. */
    private int write(Uri uri, ContentValues values, String selection, String[] selectionArgs, boolean delete) {
        String table = table(uri);
        while (true) {
            try {
                int count = delete ? db().delete(table, rowSelection(uri, selection), rowArgs(uri, selectionArgs))
                        : db().update(table, values, rowSelection(uri, selection), rowArgs(uri, selectionArgs));
                if ("sms".equals(uri.getAuthority())) {
                    summarizeThreads(null);
                }
                return count;
            } catch (SQLiteException e) {
                if (!repair(table, e)) {
                    throw e;
                }
            }
        }
    }

    /** The id of the row whose column holds this value, added if there is none. */
    private long rowId(String table, String column, String value, ContentValues more) {
        ContentValues values = new ContentValues(more);
        values.put(column, value);
        ensureColumns(table, values);
        Cursor c = db().query(table, new String[] {"_id"}, column + "=?", new String[] {value}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        return db().insert(table, "_id", values);
    }

    /**
     * The thread of a recipient set, as the phone's SMS provider finds or creates it: each address has a canonical
     * address id, and the thread is the one whose recipient_ids are these ids, sorted and joined by spaces.
     */
    private synchronized long thread(List<String> recipients) {
        TreeSet<Long> ids = new TreeSet<Long>();
        for (String address : recipients) {
            ids.add(rowId(ADDRESSES, "address", address, new ContentValues()));
        }
        ContentValues created = new ContentValues();
        created.put("date", System.currentTimeMillis());
        created.put("read", 1);
        return rowId(THREADS, "recipient_ids", TextUtils.join(" ", ids), created);
    }

    /**
     * What the phone's triggers keep in the threads after an SMS is written: an added SMS becomes its thread's snippet
     * and date, and a thread is read while none of its SMS is unread.
     */
    private void summarizeThreads(ContentValues added) {
        createTable(THREADS);
        createTable(SMS);
        if (added != null && added.get("thread_id") != null) {
            ContentValues summary = new ContentValues();
            summary.put("date", System.currentTimeMillis());
            summary.put("snippet", added.getAsString("body"));
            summary.put("snippet_cs", 0);
            db().update(THREADS, summary, "_id=?", new String[] {added.getAsString("thread_id")});
        }
        db().execSQL("UPDATE " + THREADS + " SET read=NOT EXISTS (SELECT 1 FROM " + SMS + " WHERE " + SMS
                + ".thread_id=" + THREADS + "._id AND " + SMS + ".read=0)");
    }

    /** The file of a row (an MMS part), named in its _data column; a row with none gets a new one, as on a phone. */
    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = query(uri, new String[] {"_data"}, null, null, null);
        String path;
        try {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            path = c.getString(0);
        } finally {
            c.close();
        }
        if (path == null) {
            path = new File(getContext().getDir("parts", 0), table(uri) + "_" + uri.getLastPathSegment()).getPath();
            ContentValues data = new ContentValues();
            data.put("_data", path);
            update(uri, data, null, null);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
