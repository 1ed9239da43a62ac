package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.cydalin.mobilego.daemon.target.ChangeType;
import com.cydalin.mobilego.daemon.target.EventReminder;

/**
 * Writes the reminder rows of CalendarManager's events.
 */
class ReminderStore {
    private final CalendarManager owner;

    ReminderStore(CalendarManager owner) {
        this.owner = owner;
    }

    /** Inserts an alert reminder; a reminder without minutes gets -1, the provider's default. */
    int insert(long eventId, EventReminder reminder, ContentValues values) {
        values.clear();
        values.put("event_id", eventId);
        values.put("minutes", reminder.minutes == null ? "-1" : reminder.minutes);
        values.put("method", 1);
        Uri uri = owner.contentResolver.insert(owner.remindersUri, values);
        if (uri == null) {
            return 0;
        }
        reminder.setRowId(ContentUris.parseId(uri));
        reminder.changeType = ChangeType.insert;
        return 1;
    }

    int update(EventReminder reminder, ContentValues values) {
        values.clear();
        values.put("minutes", reminder.minutes == null ? "-1" : reminder.minutes);
        return owner.contentResolver.update(ContentUris.withAppendedId(owner.remindersUri, reminder.getValueAsLong()), values, null, null);
    }

    int delete(EventReminder reminder) {
        return owner.contentResolver.delete(ContentUris.withAppendedId(owner.remindersUri, reminder.getValueAsLong()), null, null);
    }
}
