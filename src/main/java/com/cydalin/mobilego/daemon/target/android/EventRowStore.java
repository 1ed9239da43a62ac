package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.cydalin.mobilego.daemon.target.ChangeRecord;
import com.cydalin.mobilego.daemon.target.ChangeType;

/**
 * Writes one table of CalendarManager's event rows (reminders, attendees), a row addressed by its id.
 */
abstract class EventRowStore {
    private final CalendarManager owner;
    private final Uri uri;

    EventRowStore(CalendarManager owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    /** Inserts the values; the row takes the new id and is marked inserted. 1, or 0 when no uri comes back. */
    int insertRow(ChangeRecord row, ContentValues values) {
        Uri rowUri = owner.contentResolver.insert(uri, values);
        if (rowUri == null) {
            return 0;
        }
        row.setRowId(ContentUris.parseId(rowUri));
        row.changeType = ChangeType.insert;
        return 1;
    }

    int updateRow(ChangeRecord row, ContentValues values) {
        return owner.contentResolver.update(ContentUris.withAppendedId(uri, row.getValueAsLong()), values, null, null);
    }

    int delete(ChangeRecord row) {
        return owner.contentResolver.delete(ContentUris.withAppendedId(uri, row.getValueAsLong()), null, null);
    }
}
