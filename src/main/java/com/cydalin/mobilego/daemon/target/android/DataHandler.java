/*
 * Writes contact Data rows for one kind of data, where a subclass supplies the MIME type and
 * fillValues. fillValues puts one ChangeRecord's fields into a ContentValues and says whether the
 * record may be inserted. updateValues applies each record at once through the store's content
 * resolver, choosing insert, update or delete from its changeType, and marks the record's
 * changeType when rows change. insertOps does not write; it queues insert operations for a later
 * batch and collects the accepted records. A record's value holds its Data row id, which update
 * and delete read with getValueAsLong.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.Data;
import android.util.Log;

import com.cydalin.mobilego.daemon.target.ChangeRecord;
import com.cydalin.mobilego.daemon.target.ChangeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class DataHandler {

    protected DataHandler(RawContactStore store) {
        rawContactStore = store;
    }

    /**
     * The shared store, whose contentResolver performs every write here. Its primary flag helpers
     * are called by the subclasses.
     */
    final RawContactStore rawContactStore;

    /**
     * Compares Build.MANUFACTURER with "motorola", ignoring case. It logs the brand under the
     * Group tag on every call.
     */
    private boolean isMotorola() {
        String brand = Build.MANUFACTURER;
        Log.e("Group", brand);
        return brand.equalsIgnoreCase("motorola");

    }

    /**
     * Returns the total rows changed: one for each successful insert, plus the row counts returned
     * by update and delete. Records marked none or error are skipped. A null or empty list returns
     * 0. For example, one accepted insert plus a delete that removes one row gives 2. The shared
     * values object is cleared before each record.
     */
    public int updateValues(long rawId, ArrayList items, ContentValues values) {
        int count = 0;
        if (items != null && items.size() > 0) {
            for (int index = 0; index < items.size(); index++) {
                ChangeRecord item = (ChangeRecord)items.get(index);
                values.clear();
                switch (item.changeType) {
                case insert:
                    if (insertRecord(rawId, item, values) != null) {
                        ++count;
                    }
                    break;
                case update:
                    count += updateValues(item, values);
                    break;
                case delete:
                    count += deleteRecord(item);
                    break;
                }
            }
        }
        return count;
    }

    /**
     * A null value returns 0 without a call. A value that is not a number becomes id -1 through
     * getValueAsLong. The record is marked delete only when at least one row was removed.
     */
    public int deleteRecord(ChangeRecord item) {
        int result = 0;
        if (item.getValue() != null) {
            Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI,
                    item.getValueAsLong());
            result = rawContactStore.contentResolver.delete(uri, null, null);
            if (result > 0) {
                item.changeType = ChangeType.delete;
            }
        }
        return result;
    }

    /**
     * The row is linked to raw contact rawId and given this handler's MIME type before the
     * subclass adds its fields. Nothing is written when fillValues rejects the record. On success,
     * setRowId moves the old value into previousValue, the new row id becomes the value, and the
     * record is marked insert. Returns null when the record is rejected or the insert gives no
     * Uri.
     */
    public Uri insertRecord(long rawId, ChangeRecord item, ContentValues values) {
        Uri uri = null;
        values.clear();
        values.put(Data.RAW_CONTACT_ID, rawId);
        String type = getMimeType();
        values.put(Data.MIMETYPE, type);
        // no special handling of Motorola group memberships
        if (isMotorola()) {
            if (type == "vnd.android.cursor.item/group_membership") {
            }
        }

        if (fillValues(item, values)) {
            uri = rawContactStore.contentResolver.insert(Data.CONTENT_URI, values);
            if (uri != null) {
                item.setRowId(ContentUris.parseId(uri));
                item.changeType = ChangeType.insert;
            }
        }
        return uri;
    }

    protected abstract String getMimeType();

    /**
     * Scans the map in its iteration order and returns the first entry whose value equals item, or
     * null. Every value must be a non-null String, because each value is cast and its equals is
     * called.
     */
    protected Map.Entry findEntry(HashMap map, String item) {
        Map.Entry result = null;
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            if (((String)entry.getValue()).equals(item)) {
                result = entry;
                break;
            }
        }
        return result;
    }

    /**
     * Builds the same row as insertRecord but queues it as an insert operation instead of writing
     * it. Each accepted item adds one entry to handled and one to operations, so the two lists
     * grow together.
     */
    public void insertOps(long rawId, ChangeRecord item, ContentValues values,
            ArrayList operations, ArrayList handled) {
        values.clear();
        values.put(Data.RAW_CONTACT_ID, rawId);
        String type = getMimeType();
        values.put(Data.MIMETYPE, type);
        // no special handling of Motorola group memberships
        if (isMotorola()) {
            if (type == "vnd.android.cursor.item/group_membership") {
            }
        }
        if (fillValues(item, values)) {
            handled.add(item);
            operations.add(ContentProviderOperation
                    .newInsert(Data.CONTENT_URI).withValues(values).build());
        }
    }

    /**
     * The list form reads the MIME type once and builds each row without the manufacturer check. A
     * null or empty list adds nothing.
     */
    public void insertOps(long rawId, ArrayList items, ArrayList operations,
            ArrayList handled) {
        if (items != null && items.size() > 0) {
            ContentValues values = new ContentValues();
            String type = getMimeType();
            for (int index = 0; index < items.size(); ++index) {
                ChangeRecord item = (ChangeRecord)items.get(index);
                // values is cleared for each item, and an item is added and queued only if its
                // values passed fillValues.
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawId);
                values.put(Data.MIMETYPE, type);
                if (fillValues(item, values)) {
                    handled.add(item);
                    operations.add(ContentProviderOperation
                            .newInsert(Data.CONTENT_URI).withValues(values).build());
                }
            }
        }
    }

    protected abstract boolean fillValues(ChangeRecord item, ContentValues values);

    /**
     * Only fillValues' columns are sent, so the stored raw contact id and MIME type stay as they
     * are. The boolean from fillValues is not consulted. Returns the updated row count and marks
     * the record update only when that count is above zero.
     */
    public int updateValues(ChangeRecord item, ContentValues values) {
        int result = 0;
        values.clear();
        fillValues(item, values);
        Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI,
                item.getValueAsLong());
        result = rawContactStore.contentResolver.update(uri, values, null, null);
        if (result > 0) {
            item.changeType = ChangeType.update;
        }
        return result;
    }

}
