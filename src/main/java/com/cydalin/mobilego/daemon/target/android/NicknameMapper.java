/*
 * Converts nickname data rows in both directions: fromCursor builds a SimpleItem from the row's
 * primary flags and its column 1 text, and putRecord writes the flags and text back into
 * ContentValues under the Nickname data kind.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import com.cydalin.mobilego.daemon.target.ChangeRecord;
import com.cydalin.mobilego.daemon.target.SimpleItem;

/**
 * Nickname field mapper.
 */
class NicknameMapper extends DataHandler {
    NicknameMapper(RawContactStore store) {
        super(store);
    }

    /**
     * The caller supplies the row id; column 1 of the cursor must hold the nickname text.
     */
    protected SimpleItem fromCursor(Cursor cursor, long id) {
        SimpleItem item = new SimpleItem();
        item.setRowId(id);
        rawContactStore.readPrimaryFlags(cursor, item);
        item.text = cursor.getString(1);
        return item;
    }

    @Override
    protected String getMimeType() {
        return ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE;
    }

    @Override
    protected boolean fillValues(ChangeRecord rec, ContentValues values) {
        // A ChangeRecord that is not a SimpleItem makes this cast throw ClassCastException.
        return putRecord((SimpleItem) rec, values);
    }

    protected boolean putRecord(SimpleItem item, ContentValues values) {
        rawContactStore.writePrimaryFlags(item, values);
        CalendarDataAccess.putIfPresent(values,
                ContactsContract.CommonDataKinds.Nickname.NAME, item.text);
        // Reports whether the item has content: null or "" gives false and "Bo" gives true, though
        // the primary flags are written into values in every case.
        return item.text != null && item.text.length() > 0;
    }
}
