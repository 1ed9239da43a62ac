package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;

import com.cydalin.mobilego.daemon.target.EventReminder;

/**
 * Writes the reminder rows of CalendarManager's events.
 */
class ReminderStore extends EventRowStore {

    ReminderStore(CalendarManager owner) {
        super(owner, owner.remindersUri);
    }

    /** Inserts an alert reminder; a reminder without minutes gets -1, the provider's default. */
    int insert(long eventId, EventReminder reminder, ContentValues values) {
        values.clear();
        values.put("event_id", eventId);
        values.put("minutes", reminder.minutes == null ? "-1" : reminder.minutes);
        values.put("method", 1);
        return insertRow(reminder, values);
    }

    int update(EventReminder reminder, ContentValues values) {
        values.clear();
        values.put("minutes", reminder.minutes == null ? "-1" : reminder.minutes);
        return updateRow(reminder, values);
    }
}
