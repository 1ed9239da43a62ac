package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.cydalin.mobilego.daemon.target.ChangeType;
import com.cydalin.mobilego.daemon.target.Relation;

/**
 * Writes the attendee rows of CalendarManager's events.
 */
class AttendeeStore {
    private final CalendarManager owner;

    AttendeeStore(CalendarManager owner) {
        this.owner = owner;
    }

    int insert(long eventId, Relation attendee, ContentValues values) {
        values.clear();
        values.put("event_id", eventId);
        values.put("attendeeName", attendee.name);
        values.put("attendeeEmail", attendee.email);
        Uri uri = owner.contentResolver.insert(owner.attendeesUri, values);
        if (uri == null) {
            return 0;
        }
        attendee.setRowId(ContentUris.parseId(uri));
        attendee.changeType = ChangeType.insert;
        return 1;
    }

    int update(Relation attendee, ContentValues values) {
        values.clear();
        values.put("attendeeName", attendee.name);
        values.put("attendeeEmail", attendee.email);
        return owner.contentResolver.update(ContentUris.withAppendedId(owner.attendeesUri, attendee.getValueAsLong()), values, null, null);
    }

    int delete(Relation attendee) {
        return owner.contentResolver.delete(ContentUris.withAppendedId(owner.attendeesUri, attendee.getValueAsLong()), null, null);
    }
}
