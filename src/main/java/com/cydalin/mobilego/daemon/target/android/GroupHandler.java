package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Groups;

import com.cydalin.mobilego.daemon.target.ChangeRecord;
import com.cydalin.mobilego.daemon.target.SimpleItem;

import java.util.HashSet;

/**
 * Group membership rows: data1 the group's row id, carried as the item's text. Between
 * beginBatch and endBatch, memberships of groups that are gone or deleted are dropped.
 */
class GroupHandler extends DataHandler {
    private HashSet<Long> groupIds;

    GroupHandler(RawContactStore store) {
        super(store);
    }

    void beginBatch() {
        groupIds = new HashSet<Long>();
        Cursor cursor = rawContactStore.contentResolver.query(Groups.CONTENT_URI, new String[] { Groups._ID },
                Groups.DELETED + "=0", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                groupIds.add(cursor.getLong(0));
            }
            cursor.close();
        }
    }

    void endBatch() {
        groupIds = null;
    }

    protected SimpleItem fromCursor(Cursor cursor, long rowId) {
        long groupId = cursor.getLong(1);
        if (groupIds != null && !groupIds.contains(groupId)) {
            return null;
        }
        SimpleItem item = new SimpleItem();
        item.setRowId(rowId);
        rawContactStore.readPrimaryFlags(cursor, item);
        item.text = String.valueOf(groupId);
        return item;
    }

    @Override
    protected String getMimeType() {
        return GroupMembership.CONTENT_ITEM_TYPE;
    }

    @Override
    protected boolean fillValues(ChangeRecord record, ContentValues values) {
        SimpleItem item = (SimpleItem) record;
        if (item.text == null || !item.text.matches("\\d+")) {
            return false;
        }
        values.put(GroupMembership.GROUP_ROW_ID, Long.parseLong(item.text));
        return true;
    }
}
