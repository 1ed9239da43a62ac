/*
 * Reads and writes calendar events through the platform calendar content provider, carrying each
 * event in a RawContact whose fields are reused for event data: reminders in phones, attendees in
 * relations, alerts in groups, the calendar id in accountName and the calendar's display name in
 * middleName. Reads first load a calendar map from queryCalendars. They then walk the events in
 * _id order, running one attendee query and one alert query per event and merging reminders from a
 * single cursor sorted by event_id. Writes build ContentValues in putEventValues and hand child
 * rows to ReminderStore, AttendeeStore and AlarmStore, which are built around this manager. Most
 * queries, and putEventValues, pick one of two column schemes by comparing SDK_INT with
 * ICE_CREAM_SANDWICH (API 14).
 */
package com.cydalin.mobilego.daemon.target.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.CalendarProvider;
import com.cydalin.mobilego.daemon.target.ChangeType;
import com.cydalin.mobilego.daemon.target.EventReminder;
import com.cydalin.mobilego.daemon.target.GroupMembership;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.RawContact;
import com.cydalin.mobilego.daemon.target.Relation;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * The Model overloads from CalendarProvider cast to RawContact and forward to the RawContact
 * versions, so passing any other Model type throws ClassCastException.
 */
public class CalendarManager extends CalendarDataAccess implements CalendarProvider {
    /**
     * Content URIs built once from the inherited calendarAuthority; eventsUri is private while the
     * other three are package-visible.
     */
    private final Uri eventsUri;
    final Uri remindersUri;
    final Uri attendeesUri;
    final Uri calendarAlertsUri;
    /**
     * Helpers for an event's child rows, each constructed with this manager; insertEvent uses all
     * three, updateEvent only the reminder and attendee stores.
     */
    private ReminderStore reminderStore;
    private AttendeeStore attendeeStore;
    private AlarmStore alarmStore;

    /**
     * The stores are created after all four URIs are assigned, so any store can already read those
     * fields from the manager it is given.
     */
    public CalendarManager(Context context) {
        super(context);
        this.eventsUri = Uri.parse("content://" + this.calendarAuthority + "/events");
        this.remindersUri = Uri.parse("content://" + this.calendarAuthority + "/reminders");
        this.attendeesUri = Uri.parse("content://" + this.calendarAuthority + "/attendees");
        this.calendarAlertsUri = Uri.parse("content://" + this.calendarAuthority + "/calendar_alerts");
        this.reminderStore = new ReminderStore(this);
        this.attendeeStore = new AttendeeStore(this);
        this.alarmStore = new AlarmStore(this);
    }

    /**
     * Copies an event's fields into values under provider column names. Before API 14 the sync
     * account columns come from displayName and firstName, and visibility, transparency and
     * originalEvent keep their old column names. From API 14 those three map to accessLevel,
     * availability and original_id and no account columns are written, matching the read path
     * there, which takes account name and type from the calendar map instead.
     */
    private void putEventValues(ContentValues values, RawContact event) {
        String eventTimeZone = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            putIfPresent(values, "_sync_account", event.displayName);
            putIfPresent(values, "_sync_account_type", event.firstName);
            putIfPresent(values, "visibility", event.visibility);
            putIfPresent(values, "transparency", event.transparency);
            putIfPresent(values, "originalEvent", event.originalEvent);
        } else {
            putIfPresent(values, "accessLevel", event.visibility);
            putIfPresent(values, "availability", event.transparency);
            putIfPresent(values, "original_id", event.originalEvent);
        }
        // originalInstanceTime travels in note and calendar_id in accountName, the same fields
        // streamEvents and queryEvents fill from these columns.
        putIfPresent(values, "originalInstanceTime", event.note);
        putIfPresent(values, "calendar_id", event.accountName);
        putIfPresent(values, "title", event.title);
        putIfPresent(values, "eventLocation", event.location);
        putIfPresent(values, "description", event.description);
        putIfPresent(values, "eventStatus", event.status);
        putIfPresent(values, "dtstart", event.startTime);
        // A recurring event stores duration and no dtend. A single event without endTime gets
        // dtend equal to dtstart: startTime "1000" with endTime null yields dtend "1000", a
        // zero-length event.
        if (event.recurrenceRule != null) {
            putIfPresent(values, "duration", event.duration);
        } else if (event.endTime == null) {
            putIfPresent(values, "dtend", event.startTime);
        } else {
            putIfPresent(values, "dtend", event.endTime);
        }
        putIfPresent(values, "allDay", event.allDay);
        putIfPresent(values, "hasAlarm", event.hasAlarm);
        putIfPresent(values, "rrule", event.recurrenceRule);
        // The event's own zone wins; otherwise the device's default zone ID is used, so
        // eventTimezone is given a non-null value on every call.
        if (event.timeZone != null) {
            eventTimeZone = event.timeZone;
        } else {
            eventTimeZone = TimeZone.getDefault().getID();
        }
        putIfPresent(values, "eventTimezone", eventTimeZone);
    }

    /**
     * Maps calendar _id to a CalendarInfo holding display name, account name and account type.
     * Before API 14 only rows with selected=1 are read; from API 14 there is no filter, so every
     * calendar is returned. The result is null when there are no rows or the query throws (the
     * exception is logged), and both read methods return early on null.
     */
    private HashMap<Long, CalendarInfo> queryCalendars() {
        Uri calendars = Uri.parse("content://" + this.calendarAuthority + "/calendars");
        // Both projections keep the same order, id, display name, account name, account type, so
        // the reads below use fixed indexes 0 to 3 on either version.
        String[] projection = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new String[]{"_id", "displayName", "_sync_account", "_sync_account_type"} : new String[]{"_id", "calendar_displayName", "account_name", "account_type"};
        String selection = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? "selected=1" : null;
        HashMap<Long, CalendarInfo> calendarMap = null;
        try {
            Cursor cursor = this.contentResolver.query(calendars, projection, selection, null, "_id");
            if (cursor.moveToFirst()) {
                // The map is sized from the row count, and rows arrive sorted by _id.
                calendarMap = new HashMap(cursor.getCount());
                do {
                    long id = cursor.getLong(0);
                    CalendarInfo calendarInfo = new CalendarInfo(this);
                    calendarInfo.displayName = cursor.getString(1);
                    calendarInfo.accountName = cursor.getString(2);
                    calendarInfo.accountType = cursor.getString(3);
                    calendarMap.put(Long.valueOf(id), calendarInfo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            MobileGoLog.error("CalendarManager:queryCalendaer," + e.toString());
        }
        return calendarMap;
    }

    // Picks the first selected calendar whose name does not end in ".com", else the first one.
    private long findDefaultCalendarId() {
        // -1 means no calendar. Example: visible rows id 1 "Work.com" and id 2 "Home" give 2; if
        // both names ended in ".com" the loop would run off the end, set -1, and the fallback
        // below would pick 1. With no rows the method returns -1.
        long id = -1;
        // As in queryCalendars, API 14 renamed the columns: displayName and selected became
        // calendar_displayName and visible.
        String[] projection = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new String[]{"_id", "displayName"} : new String[]{"_id", "calendar_displayName"};
        String selection = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? "selected=1" : "visible=1";
        Cursor query = this.contentResolver.query(Uri.parse("content://" + this.calendarAuthority + "/calendars"), projection, selection, null, "_id");
        if (query.moveToFirst()) {
            while (true) {
                if (!query.getString(1).endsWith(".com")) {
                    id = query.getLong(0);
                    break;
                }
                if (!query.moveToNext()) {
                    id = -1;
                    break;
                }
            }
            // The -1 written when the loop runs out is what sends the search back to the first
            // row.
            if (id == -1 && query.moveToFirst()) {
                id = query.getLong(0);
            }
        }
        query.close();
        return id;
    }

    @Override
    public int clearEvents() {
        int count = 0;
        try {
            return this.contentResolver.delete(this.eventsUri, "_id>0", null);
        } catch (Exception e) {
            Cursor cursor = this.contentResolver.query(this.eventsUri, new String[]{"_id"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    this.contentResolver.delete(ContentUris.withAppendedId(this.eventsUri, cursor.getLong(0)), null, null);
                    count++;
                }
                cursor.close();
                return count;
            }
        }
        return 0;
    }

    @Override
    public int insertEvent(Model model) {
        return insertEvent((RawContact) model);
    }

    /**
     * Inserts the event row, then its reminders, attendees and alerts, and returns 1 for the event
     * plus whatever each store call returns; an event with two reminders and one attendee, with
     * each store call returning 1, gives 4. Nothing is inserted and 0 is returned when values end
     * up empty or the provider returns no URI.
     */
    public int insertEvent(RawContact event) {
        int n = 0;
        ContentValues values = new ContentValues();
        // With no calendar id the default calendar is chosen, written into the caller's event as
        // text; if none is found accountName stays null.
        if (event.accountName == null) {
            long calendarId = findDefaultCalendarId();
            if (calendarId != -1) {
                event.accountName = String.valueOf(calendarId);
            }
        }
        putEventValues(values, event);
        if (values.size() > 0) {
            Uri uri = this.contentResolver.insert(this.eventsUri, values);
            if (uri != null) {
                // The new row id is the URI's last path segment; it is stored on the event along
                // with ChangeType.insert, so the caller sees both after the call.
                long eventId = ContentUris.parseId(uri);
                event.setRowId(eventId);
                event.changeType = ChangeType.insert;
                n = 1;
                if (event.phones != null) {
                    Iterator reminders = event.phones.iterator();
                    while (reminders.hasNext()) {
                        EventReminder reminder = (EventReminder) reminders.next();
                        // Each store call gets the new event id and the same ContentValues
                        // instance that was used for the event insert.
                        n += this.reminderStore.insert(eventId, reminder, values);
                    }
                }
                if (event.relations != null) {
                    Iterator attendees = event.relations.iterator();
                    while (attendees.hasNext()) {
                        Relation relation = (Relation) attendees.next();
                        n += this.attendeeStore.insert(eventId, relation, values);
                    }
                }
                if (event.groups != null) {
                    Iterator alerts = event.groups.iterator();
                    while (alerts.hasNext()) {
                        GroupMembership alert = (GroupMembership) alerts.next();
                        // Unlike the other stores, the alarm store is also given the event itself.
                        n += this.alarmStore.insert(eventId, alert, values, event);
                    }
                }
            }
        }
        return n;
    }

    @Override
    public int insertEvents(Model[] models) {
        return insertEvents((RawContact[]) models);
    }

    public int insertEvents(RawContact[] rawContacts) {
        return 0;
    }

    /**
     * Sets an RTC_WAKEUP alarm at alarmTime, in wall-clock milliseconds, that broadcasts
     * EVENT_REMINDER with alarmTime as an extra. The data URI is the authority root with alarmTime
     * appended as an id, so intents for different times differ in data and get separate
     * PendingIntents despite request code 0, while a second call with the same time matches the
     * first PendingIntent and replaces its alarm.
     */
    public void scheduleAlarm(long alarmTime) {
        Intent intent = new Intent("android.intent.action.EVENT_REMINDER");
        intent.setData(ContentUris.withAppendedId(Uri.parse("content://" + this.calendarAuthority), alarmTime));
        intent.putExtra("alarmTime", alarmTime);
        ((AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, alarmTime, PendingIntent.getBroadcast(this.context, 0, intent, 0));
    }

    @Override
    public boolean streamEvents(AppListCallback callback) {
        Cursor cursor = null;
        HashMap<Long, CalendarInfo> calendarMap = queryCalendars();
        if (calendarMap == null) {
            return false;
        }
        String[] projection;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Twenty columns before API 14 and eighteen after: the two sync account columns are
            // dropped and the renamed columns keep the same relative positions.
            projection = new String[]{"_id", "_sync_account", "_sync_account_type", "calendar_id", "title", "eventLocation", "description", "eventStatus", "dtstart", "dtend", "allDay", "visibility", "hasAlarm", "rrule", "duration", "eventTimezone", "transparency", "_sync_id", "originalEvent", "originalInstanceTime"};
        } else {
            projection = new String[]{"_id", "calendar_id", "title", "eventLocation", "description", "eventStatus", "dtstart", "dtend", "allDay", "accessLevel", "hasAlarm", "rrule", "duration", "eventTimezone", "availability", "_sync_id", "original_id", "originalInstanceTime"};
        }
        try {
            // Providers without a "deleted" column fail or return null here. The next query
            // retries with no filter, and then deleted rows are included. Events are read in _id
            // order, the order of the reminders merged into them below.
            cursor = this.contentResolver.query(this.eventsUri, projection, "deleted=0", null, "_id");
        } catch (Exception e) {
        }
        if (cursor == null) {
            try {
                cursor = this.contentResolver.query(this.eventsUri, projection, null, null, "_id");
            } catch (Exception e2) {
            }
        }
        if (cursor == null) {
            return false;
        }
        // No event rows: the cursor is closed and false returned before the reminder query runs.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        long calendarId;
        RawContact event;
        String displayName;
        String attendeeSelection;
        Cursor attendeeCursor;
        String alertSelection;
        Cursor alertCursor;
        // The page count is based on every event row, including rows skipped below because their
        // calendar is missing, so fewer events than maxCount may be sent.
        int maxCount = cursor.getCount();
        // All reminders in one query, columns _id, event_id and minutes; an empty result becomes
        // null so the merge below is skipped for every event.
        Cursor remindersCursor = this.contentResolver.query(this.remindersUri, new String[]{"_id", "event_id", "minutes"}, null, null, "event_id");
        if (!remindersCursor.moveToFirst()) {
            remindersCursor.close();
            remindersCursor = null;
        }
        String[] attendeesProjection = new String[]{"attendeeName", "attendeeEmail"};
        String[] alertsProjection = new String[]{"alarmTime"};
        // Example with totalPage 3 and page size 10: with 25 kept events pages 0 and 1 go out in
        // the loop and the last 5 as page 2; with 15 kept, page 0 and then the last 5 as page 2;
        // with 10 kept, page 0 and then an empty page 2 with null events.
        int totalPage = callback.getPageCount(maxCount);
        int batchSize = callback.getPageSize();
        List<RawContact> events = new ArrayList(batchSize);
        int pageIndex;
        // Before API 14 the account name and type come from the event row itself (columns 1 and
        // 2), so calendar_id is column 3 and the later columns sit two places further on than in
        // the branch below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            pageIndex = 0;
            do {
                calendarId = cursor.getLong(3);
                // Events whose calendar was not returned by queryCalendars (for example, one not
                // selected on old platforms) find no map entry here and are left out too.
                CalendarInfo info = calendarMap.get(Long.valueOf(calendarId));
                displayName = info == null ? null : info.displayName;
                if (displayName != null) {
                    long eventId = cursor.getLong(0);
                    event = new RawContact();
                    event.setRowId(eventId);
                    event.displayName = cursor.getString(1);
                    event.firstName = cursor.getString(2);
                    // accountName carries the calendar id as text, the field putEventValues writes
                    // back to calendar_id; middleName carries the calendar's display name.
                    event.accountName = String.valueOf(calendarId);
                    event.middleName = displayName;
                    event.title = cursor.getString(4);
                    event.location = cursor.getString(5);
                    event.description = cursor.getString(6);
                    event.status = cursor.getString(7);
                    event.startTime = cursor.getString(8);
                    event.endTime = cursor.getString(9);
                    event.allDay = cursor.getString(10);
                    event.visibility = cursor.getString(11);
                    event.hasAlarm = cursor.getString(12);
                    event.recurrenceRule = cursor.getString(13);
                    event.duration = cursor.getString(14);
                    event.timeZone = cursor.getString(15);
                    event.transparency = cursor.getString(16);
                    event.syncId = cursor.getString(17);
                    event.originalEvent = cursor.getString(18);
                    // originalInstanceTime lands in note, mirroring putEventValues.
                    event.note = cursor.getString(19);
                    // One attendee query per kept event; name and email are looked up by column
                    // name, and each attendee's row id is set to the event id rather than an
                    // attendee row id.
                    attendeeSelection = "event_id=" + String.valueOf(eventId);
                    attendeeCursor = this.contentResolver.query(this.attendeesUri, attendeesProjection, attendeeSelection, null, null);
                    if (attendeeCursor != null) {
                        if (attendeeCursor.moveToFirst()) {
                            do {
                                Relation attendee = new Relation();
                                attendee.name = attendeeCursor.getString(attendeeCursor.getColumnIndex("attendeeName"));
                                attendee.email = attendeeCursor.getString(attendeeCursor.getColumnIndex("attendeeEmail"));
                                attendee.setRowId(eventId);
                                event.addAttendee(attendee);
                            } while (attendeeCursor.moveToNext());
                        }
                    }
                    // After the do-while a cursor with rows sits past its last row, so this check
                    // closes it.
                    if (attendeeCursor.isAfterLast()) {
                        attendeeCursor.close();
                    }
                    // Only alert rows with state=0 are read; each alert keeps alarmTime as a
                    // string and the event id as its row id.
                    alertSelection = "event_id=" + String.valueOf(eventId) + " AND state=0";
                    alertCursor = this.contentResolver.query(this.calendarAlertsUri, alertsProjection, alertSelection, null, null);
                    if (alertCursor != null) {
                        if (alertCursor.moveToFirst()) {
                            do {
                                GroupMembership alert = new GroupMembership();
                                alert.alarmTime = alertCursor.getString(alertCursor.getColumnIndex("alarmTime"));
                                alert.setRowId(eventId);
                                event.addAlert(alert);
                            } while (alertCursor.moveToNext());
                        }
                    }
                    if (alertCursor.isAfterLast()) {
                        alertCursor.close();
                    }
                    // Reminders are sorted by event_id, so the shared cursor only moves forward.
                    if (remindersCursor != null) {
                        // Trace with events 5 then 7 and reminder event_ids 3, 5, 5, 8: for event
                        // 5 the row for 3 is passed over, both rows for 5 are added, and 8 stops
                        // the loop with the cursor left on it; event 7 then stops at 8 at once.
                        // Reminders of events never read, like 3, are dropped.
                        do {
                            long reminderEventId = remindersCursor.getLong(1);
                            if (eventId == reminderEventId) {
                                EventReminder reminder = new EventReminder();
                                reminder.setRowId(remindersCursor.getLong(0));
                                // A minutes value of -1 leaves reminder.minutes null. Unlike
                                // attendees and alerts, each reminder's row id is its own _id.
                                long minutes = remindersCursor.getLong(2);
                                if (minutes != -1) {
                                    reminder.minutes = String.valueOf(minutes);
                                }
                                event.addReminder(reminder);
                            } else if (eventId < reminderEventId) {
                                break;
                            }
                        } while (remindersCursor.moveToNext());
                        // Once every reminder is consumed the cursor is closed and set to null,
                        // which skips the merge for all later events.
                        if (remindersCursor.isAfterLast()) {
                            remindersCursor.close();
                            remindersCursor = null;
                        }
                    }
                    // A full page is sent as soon as it fills and the list cleared for reuse; when
                    // pageIndex reaches totalPage, reading stops even if event rows remain.
                    events.add(event);
                    if (events.size() >= batchSize) {
                        callback.onPage(pageIndex, totalPage, events.toArray(new RawContact[0]));
                        events.clear();
                        pageIndex++;
                        if (pageIndex >= totalPage) {
                            break;
                        }
                    }
                }
            } while (cursor.moveToNext());
            // Leftover events are sent as the last page with index totalPage - 1, whatever
            // pageIndex is; if none are left and fewer than totalPage - 1 pages have gone out, an
            // empty page with null events is sent under that index instead.
            if (events.size() > 0) {
                callback.onPage(totalPage - 1, totalPage, events.toArray(new RawContact[0]));
                events.clear();
            } else if (pageIndex < totalPage - 1) {
                callback.onPage(totalPage - 1, totalPage, null);
            }
            // Still open when the pages ran out or the events ended before the reminders.
            if (remindersCursor != null) {
                remindersCursor.close();
            }
            cursor.close();
            return true;
        }
        // From API 14 account name and type are not read from the event row, so calendar_id is
        // column 1 and the event columns start at index 2.
        pageIndex = 0;
        do {
            calendarId = cursor.getLong(1);
            CalendarInfo info = calendarMap.get(Long.valueOf(calendarId));
            displayName = info.displayName;
            if (displayName != null) {
                long eventId = cursor.getLong(0);
                event = new RawContact();
                event.setRowId(eventId);
                // Account name and type come from the CalendarInfo that queryCalendars filled from
                // account_name and account_type.
                event.displayName = info.accountName;
                event.firstName = info.accountType;
                event.accountName = String.valueOf(calendarId);
                event.middleName = displayName;
                event.title = cursor.getString(2);
                event.location = cursor.getString(3);
                event.description = cursor.getString(4);
                event.status = cursor.getString(5);
                event.startTime = cursor.getString(6);
                event.endTime = cursor.getString(7);
                event.allDay = cursor.getString(8);
                event.visibility = cursor.getString(9);
                event.hasAlarm = cursor.getString(10);
                event.recurrenceRule = cursor.getString(11);
                event.duration = cursor.getString(12);
                event.timeZone = cursor.getString(13);
                event.transparency = cursor.getString(14);
                event.syncId = cursor.getString(15);
                event.originalEvent = cursor.getString(16);
                event.note = cursor.getString(17);
                attendeeSelection = "event_id=" + String.valueOf(eventId);
                // Attendees, alerts and reminders are gathered here as in the branch above; only
                // the event column indexes differ.
                attendeeCursor = this.contentResolver.query(this.attendeesUri, attendeesProjection, attendeeSelection, null, null);
                if (attendeeCursor != null) {
                    if (attendeeCursor.moveToFirst()) {
                        do {
                            Relation attendee = new Relation();
                            attendee.name = attendeeCursor.getString(attendeeCursor.getColumnIndex("attendeeName"));
                            attendee.email = attendeeCursor.getString(attendeeCursor.getColumnIndex("attendeeEmail"));
                            attendee.setRowId(eventId);
                            event.addAttendee(attendee);
                        } while (attendeeCursor.moveToNext());
                    }
                }

                if (attendeeCursor.isAfterLast()) {
                    attendeeCursor.close();
                }
                alertSelection = "event_id=" + String.valueOf(eventId) + " AND state=0";
                alertCursor = this.contentResolver.query(this.calendarAlertsUri, alertsProjection, alertSelection, null, null);
                if (alertCursor != null) {
                    if (alertCursor.moveToFirst()) {
                        do {
                            GroupMembership alert = new GroupMembership();
                            alert.alarmTime = alertCursor.getString(alertCursor.getColumnIndex("alarmTime"));
                            alert.setRowId(eventId);
                            event.addAlert(alert);
                        } while (alertCursor.moveToNext());
                    }
                }
                if (alertCursor.isAfterLast()) {
                    alertCursor.close();
                }
                if (remindersCursor != null) {
                    do {
                        // The merge depends on both cursors rising together; if events were not
                        // read in _id order, reminders stepped over for one event would be lost to
                        // a later one with a lower id.
                        long reminderEventId = remindersCursor.getLong(1);
                        if (eventId == reminderEventId) {
                            EventReminder reminder = new EventReminder();
                            reminder.setRowId(remindersCursor.getLong(0));
                            long minutes = remindersCursor.getLong(2);
                            if (minutes != -1) {
                                reminder.minutes = String.valueOf(minutes);
                            }
                            event.addReminder(reminder);
                        } else if (eventId < reminderEventId) {
                            break;
                        }
                    } while (remindersCursor.moveToNext());
                    if (remindersCursor.isAfterLast()) {
                        remindersCursor.close();
                        remindersCursor = null;
                    }
                }
                events.add(event);
                // Same paging rule as above: send on a full page, stop once totalPage pages are
                // out.
                if (events.size() >= batchSize) {
                    callback.onPage(pageIndex, totalPage, events.toArray(new RawContact[0]));
                    events.clear();
                    pageIndex++;
                    if (pageIndex >= totalPage) {
                        break;
                    }
                }
            }
        } while (cursor.moveToNext());
        if (events.size() > 0) {
            callback.onPage(totalPage - 1, totalPage, events.toArray(new RawContact[0]));
            events.clear();
        } else if (pageIndex < totalPage - 1) {
            callback.onPage(totalPage - 1, totalPage, null);
        }
        if (remindersCursor != null) {
            remindersCursor.close();
        }
        cursor.close();
        return true;
    }

    @Override
    public int getCount() {
        Cursor cursor;
        try {
            cursor = this.contentResolver.query(this.eventsUri, new String[]{"_id"}, "deleted=0", null, "calendar_id");
        } catch (Exception e) {
            MobileGoLog.error("CalendarManager:getCount, " + e.toString());
            cursor = null;
        }
        if (cursor == null) {
            try {
                cursor = this.contentResolver.query(this.eventsUri, new String[]{"_id"}, null, null, "calendar_id");
            } catch (Exception e2) {
                MobileGoLog.error("CalendarManager:getCount, " + e2.toString());
                cursor = null;
            }
        }
        return count(cursor);
    }

    /**
     * Returns the row count and closes the cursor, so the caller must not use it afterwards; a
     * null cursor gives 0.
     */
    static int count(Cursor cursor) {
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public int updateEvent(Model model) {
        return updateEvent((RawContact) model);
    }

    /**
     * Updates the event row by the id from getValueAsLong, then applies reminder and attendee
     * changes, each routed by its changeType; other change types are ignored. The result adds up
     * the rows touched: updating the event (1), inserting one reminder (1) and deleting one
     * attendee (1) gives 3.
     */
    public int updateEvent(RawContact event) {
        int n = 0;
        // Only events with a row id (the request's id) are updated.
        if (event.getValue() != null) {
            ContentValues values = new ContentValues();
            putEventValues(values, event);
            if (values.size() > 0) {
                long eventId = event.getValueAsLong();
                // The row is addressed through its URI, so no selection is needed.
                n = this.contentResolver.update(ContentUris.withAppendedId(this.eventsUri, eventId), values, null, null);
                // n is still the event update count here, so when no event row was updated no
                // child rows are changed and 0 is returned. Inserts take the event id; updates and
                // deletes get only the child, plus values for updates.
                if (n > 0 && event.phones != null) {
                    Iterator reminders = event.phones.iterator();
                    while (reminders.hasNext()) {
                        EventReminder reminder = (EventReminder) reminders.next();
                        switch (reminder.changeType) {
                            case insert:
                                n += this.reminderStore.insert(eventId, reminder, values);
                                break;
                            case update:
                                n += this.reminderStore.update(reminder, values);
                                break;
                            case delete:
                                n += this.reminderStore.delete(reminder);
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (n > 0 && event.relations != null) {
                    Iterator attendees = event.relations.iterator();
                    while (attendees.hasNext()) {
                        Relation relation = (Relation) attendees.next();
                        switch (relation.changeType) {
                            case insert:
                                n += this.attendeeStore.insert(eventId, relation, values);
                                break;
                            case update:
                                n += this.attendeeStore.update(relation, values);
                                break;
                            case delete:
                                n += this.attendeeStore.delete(relation);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return n;
    }

    @Override
    public int deleteEvent(Model model) {
        return deleteEvent((RawContact) model);
    }

    /**
     * Deletes the single event row addressed by its id and returns the provider's count; this
     * method does not touch reminders, attendees or alerts itself.
     */
    public int deleteEvent(RawContact event) {
        int n = 0;
        // As with update, an event with no row id is not deleted and 0 is returned.
        if (event.getValue() != null) {
            n = this.contentResolver.delete(ContentUris.withAppendedId(this.eventsUri, event.getValueAsLong()), null, null);
        }
        return n;
    }

    @Override
    public Model[] getEvents() {
        return queryEvents();
    }

    /**
     * Reads every event into one array with the same row mapping and child lookups as
     * streamEvents, but without paging. It returns null when there are no calendars, no cursor or
     * no event rows; if rows exist but every one is skipped for its calendar, the result is an
     * empty array instead.
     */
    public RawContact[] queryEvents() {
        Cursor cursor = null;
        HashMap<Long, CalendarInfo> calendarMap = queryCalendars();
        if (calendarMap == null) {
            return null;
        }
        String[] projection;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            projection = new String[]{"_id", "_sync_account", "_sync_account_type", "calendar_id", "title", "eventLocation", "description", "eventStatus", "dtstart", "dtend", "allDay", "visibility", "hasAlarm", "rrule", "duration", "eventTimezone", "transparency", "_sync_id", "originalEvent", "originalInstanceTime"};
        } else {
            projection = new String[]{"_id", "calendar_id", "title", "eventLocation", "description", "eventStatus", "dtstart", "dtend", "allDay", "accessLevel", "hasAlarm", "rrule", "duration", "eventTimezone", "availability", "_sync_id", "original_id", "originalInstanceTime"};
        }
        try {
            // As in streamEvents, deleted=0 is tried first and the query repeated unfiltered if it
            // throws or returns null, in which case deleted rows are included.
            cursor = this.contentResolver.query(this.eventsUri, projection, "deleted=0", null, "_id");
        } catch (Exception e) {
        }
        if (cursor == null) {
            try {
                cursor = this.contentResolver.query(this.eventsUri, projection, null, null, "_id");
            } catch (Exception e2) {
            }
        }
        if (cursor == null) {
            return null;
        }
        List<RawContact> events;
        if (cursor.moveToFirst()) {
            // The list is sized to all rows, skipped ones included.
            int count = cursor.getCount();
            events = new ArrayList(count);
            // Reminders are read once, sorted by event_id, and merged into the events (read in _id
            // order) as they are read, as in streamEvents.
            Cursor remindersCursor = this.contentResolver.query(this.remindersUri, new String[]{"_id", "event_id", "minutes"}, null, null, "event_id");
            if (!remindersCursor.moveToFirst()) {
                remindersCursor.close();
                remindersCursor = null;
            }
            String[] attendeesProjection = new String[]{"attendeeName", "attendeeEmail"};
            String[] alertsProjection = new String[]{"alarmTime"};
            CalendarInfo calendarInfo;
            String displayName;
            long eventId;
            RawContact event;
            String selection;
            // subCursor is reused, first for the attendee query and then for the alert query of
            // the same event.
            Cursor subCursor;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Old-platform branch: account name and type come from event columns 1 and 2, and
                // calendar_id from column 3.
                do {
                    long calendarId = cursor.getLong(3);
                    // An event of a calendar not selected (not in the map) is left out.
                    calendarInfo = calendarMap.get(Long.valueOf(calendarId));
                    displayName = calendarInfo == null ? null : calendarInfo.displayName;
                    if (displayName != null) {
                        eventId = cursor.getLong(0);
                        event = new RawContact();
                        event.setRowId(eventId);
                        event.displayName = cursor.getString(1);
                        event.firstName = cursor.getString(2);
                        event.accountName = String.valueOf(calendarId);
                        event.middleName = displayName;
                        event.title = cursor.getString(4);
                        event.location = cursor.getString(5);
                        event.description = cursor.getString(6);
                        event.status = cursor.getString(7);
                        event.startTime = cursor.getString(8);
                        event.endTime = cursor.getString(9);
                        event.allDay = cursor.getString(10);
                        event.visibility = cursor.getString(11);
                        event.hasAlarm = cursor.getString(12);
                        event.recurrenceRule = cursor.getString(13);
                        event.duration = cursor.getString(14);
                        event.timeZone = cursor.getString(15);
                        event.transparency = cursor.getString(16);
                        event.syncId = cursor.getString(17);
                        event.originalEvent = cursor.getString(18);
                        event.note = cursor.getString(19);
                        selection = "event_id=" + String.valueOf(eventId);
                        subCursor = this.contentResolver.query(this.attendeesUri, attendeesProjection, selection, null, null);
                        if (subCursor != null) {
                            if (subCursor.moveToFirst()) {
                                do {
                                    Relation attendee = new Relation();
                                    attendee.name = subCursor.getString(subCursor.getColumnIndex("attendeeName"));
                                    attendee.email = subCursor.getString(subCursor.getColumnIndex("attendeeEmail"));
                                    attendee.setRowId(eventId);
                                    event.addAttendee(attendee);
                                } while (subCursor.moveToNext());
                            }
                        }
                        if (subCursor.isAfterLast()) {
                            subCursor.close();
                        }
                        selection = "event_id=" + String.valueOf(eventId) + " AND state=0";
                        subCursor = this.contentResolver.query(this.calendarAlertsUri, alertsProjection, selection, null, null);
                        if (subCursor != null) {
                            if (subCursor.moveToFirst()) {
                                do {
                                    GroupMembership alert = new GroupMembership();
                                    alert.alarmTime = subCursor.getString(subCursor.getColumnIndex("alarmTime"));
                                    alert.setRowId(eventId);
                                    event.addAlert(alert);
                                } while (subCursor.moveToNext());
                            }
                        }
                        if (subCursor.isAfterLast()) {
                            subCursor.close();
                        }
                        // Across all events each reminder row is passed at most once; a row whose
                        // event_id is below the current event, such as one belonging to a skipped
                        // event, is stepped over and never attached.
                        if (remindersCursor != null) {
                            do {
                                long reminderEventId = remindersCursor.getLong(1);
                                if (eventId == reminderEventId) {
                                    EventReminder reminder = new EventReminder();
                                    reminder.setRowId(remindersCursor.getLong(0));
                                    long minutes = remindersCursor.getLong(2);
                                    if (minutes != -1) {
                                        reminder.minutes = String.valueOf(minutes);
                                    }
                                    event.addReminder(reminder);
                                } else if (eventId < reminderEventId) {
                                    break;
                                }
                            } while (remindersCursor.moveToNext());
                            if (remindersCursor.isAfterLast()) {
                                remindersCursor.close();
                                remindersCursor = null;
                            }
                        }
                        events.add(event);
                    }
                } while (cursor.moveToNext());
            } else {
                // From API 14 the calendar id is column 1 and account name and type come from the
                // calendar map.
                do {
                    long calendarId = cursor.getLong(1);
                    calendarInfo = calendarMap.get(Long.valueOf(calendarId));
                    displayName = calendarInfo.displayName;
                    if (displayName != null) {
                        eventId = cursor.getLong(0);
                        event = new RawContact();
                        event.setRowId(eventId);
                        event.displayName = calendarInfo.accountName;
                        event.firstName = calendarInfo.accountType;
                        event.accountName = String.valueOf(calendarId);
                        event.middleName = displayName;
                        event.title = cursor.getString(2);
                        event.location = cursor.getString(3);
                        event.description = cursor.getString(4);
                        event.status = cursor.getString(5);
                        event.startTime = cursor.getString(6);
                        event.endTime = cursor.getString(7);
                        event.allDay = cursor.getString(8);
                        event.visibility = cursor.getString(9);
                        event.hasAlarm = cursor.getString(10);
                        event.recurrenceRule = cursor.getString(11);
                        event.duration = cursor.getString(12);
                        event.timeZone = cursor.getString(13);
                        event.transparency = cursor.getString(14);
                        event.syncId = cursor.getString(15);
                        event.originalEvent = cursor.getString(16);
                        event.note = cursor.getString(17);
                        selection = "event_id=" + String.valueOf(eventId);
                        subCursor = this.contentResolver.query(this.attendeesUri, attendeesProjection, selection, null, null);
                        if (subCursor != null) {
                            if (subCursor.moveToFirst()) {
                                do {
                                    Relation attendee = new Relation();
                                    attendee.name = subCursor.getString(subCursor.getColumnIndex("attendeeName"));
                                    attendee.email = subCursor.getString(subCursor.getColumnIndex("attendeeEmail"));
                                    attendee.setRowId(eventId);
                                    event.addAttendee(attendee);
                                } while (subCursor.moveToNext());
                            }
                        }
                        if (subCursor.isAfterLast()) {
                            subCursor.close();
                        }
                        selection = "event_id=" + String.valueOf(eventId) + " AND state=0";
                        subCursor = this.contentResolver.query(this.calendarAlertsUri, alertsProjection, selection, null, null);
                        if (subCursor != null) {
                            if (subCursor.moveToFirst()) {
                                do {
                                    GroupMembership alert = new GroupMembership();
                                    alert.alarmTime = subCursor.getString(subCursor.getColumnIndex("alarmTime"));
                                    alert.setRowId(eventId);
                                    event.addAlert(alert);
                                } while (subCursor.moveToNext());
                            }
                        }
                        if (subCursor.isAfterLast()) {
                            subCursor.close();
                        }
                        if (remindersCursor != null) {
                            do {
                                long reminderEventId = remindersCursor.getLong(1);
                                if (eventId == reminderEventId) {
                                    EventReminder reminder = new EventReminder();
                                    reminder.setRowId(remindersCursor.getLong(0));
                                    long minutes = remindersCursor.getLong(2);
                                    if (minutes != -1) {
                                        reminder.minutes = String.valueOf(minutes);
                                    }
                                    event.addReminder(reminder);
                                } else if (eventId < reminderEventId) {
                                    break;
                                }
                            } while (remindersCursor.moveToNext());
                            if (remindersCursor.isAfterLast()) {
                                remindersCursor.close();
                                remindersCursor = null;
                            }
                        }
                        // Only events whose calendar has a display name reach the list.
                        events.add(event);
                    }
                } while (cursor.moveToNext());
            }
            // Still open when the events ended before the reminders.
            if (remindersCursor != null) {
                remindersCursor.close();
            }
        } else {
            events = null;
        }
        // The events cursor is closed in both outcomes; the list becomes an array only when there
        // were rows.
        cursor.close();
        return events == null ? null : events.toArray(new RawContact[0]);
    }
}
