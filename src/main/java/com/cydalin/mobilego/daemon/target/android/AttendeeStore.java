package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;

import com.cydalin.mobilego.daemon.target.Relation;

/**
 * Writes the attendee rows of CalendarManager's events.
 */
class AttendeeStore extends EventRowStore {

    AttendeeStore(CalendarManager owner) {
        super(owner, owner.attendeesUri);
    }

    int insert(long eventId, Relation attendee, ContentValues values) {
        values.clear();
        values.put("event_id", eventId);
        values.put("attendeeName", attendee.name);
        values.put("attendeeEmail", attendee.email);
        return insertRow(attendee, values);
    }

    int update(Relation attendee, ContentValues values) {
        values.clear();
        values.put("attendeeName", attendee.name);
        values.put("attendeeEmail", attendee.email);
        return updateRow(attendee, values);
    }
}
