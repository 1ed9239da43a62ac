package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.cydalin.mobilego.daemon.target.ChangeType;
import com.cydalin.mobilego.daemon.target.GroupMembership;
import com.cydalin.mobilego.daemon.target.RawContact;

/**
 * Writes the scheduled alerts of CalendarManager's events and sets their alarms.
 */
class AlarmStore {
    private final CalendarManager owner;

    AlarmStore(CalendarManager owner) {
        this.owner = owner;
    }

    /** Inserts a scheduled (state 0) alert at alert.alarmTime for the event's times. */
    int insert(long eventId, GroupMembership alert, ContentValues values, RawContact event) {
        values.clear();
        values.put("event_id", eventId);
        values.put("begin", event.startTime);
        values.put("end", event.endTime);
        values.put("alarmTime", alert.alarmTime);
        values.put("state", 0);
        values.put("creationTime", System.currentTimeMillis());
        try {
            values.put("minutes", (Long.parseLong(event.startTime) - Long.parseLong(alert.alarmTime)) / 60000);
        } catch (NumberFormatException e) {
            // no start or alarm time to measure from
        }
        Uri uri = owner.contentResolver.insert(owner.calendarAlertsUri, values);
        if (uri == null) {
            return 0;
        }
        alert.setRowId(ContentUris.parseId(uri));
        alert.changeType = ChangeType.insert;
        owner.scheduleAlarm(Long.parseLong(alert.alarmTime));
        return 1;
    }
}
