package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cydalin.mobilego.DaemonHost;
import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.EventReminder;
import com.cydalin.mobilego.daemon.target.GroupMembership;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.RawContact;
import com.cydalin.mobilego.daemon.target.Relation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarManagerTest {
    private static final Uri CALENDARS = Uri.parse("content://com.android.calendar/calendars");
    private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");

    private Context context;
    private ContentResolver resolver;
    private CalendarManager manager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        DaemonHost.registerPhone();
        manager = new CalendarManager(context);
    }

    private long calendar(String name) {
        ContentValues v = new ContentValues();
        v.put("calendar_displayName", name);
        v.put("displayName", name);
        v.put("account_name", "me");
        v.put("account_type", "LOCAL");
        v.put("selected", 1);
        return Long.parseLong(resolver.insert(CALENDARS, v).getLastPathSegment());
    }

    /** The calendar provider itself marks every new event as not deleted. */
    private void providerMarksEventsLive() {
        ContentValues v = new ContentValues();
        v.put("deleted", 0);
        resolver.update(EVENTS, v, "deleted IS NULL", null);
    }

    private RawContact event(String title) {
        RawContact ev = new RawContact();
        ev.title = title;
        ev.startTime = "1000";
        return ev;
    }

    @Test
    public void eventAddedToTheDefaultCalendarReadsBackWithReminderAttendeeAndAlert() {
        calendar("me@example.com");
        long home = calendar("Home");
        RawContact ev = event("Dentist");
        EventReminder reminder = new EventReminder();
        reminder.setValue("r1");
        reminder.minutes = "10";
        ev.addPhone(reminder);
        Relation attendee = new Relation();
        attendee.name = "Ann";
        attendee.email = "ann@example.com";
        ev.addRelation(attendee);
        GroupMembership alert = new GroupMembership();
        alert.alarmTime = "400";
        ev.addGroup(alert);

        assertEquals(4, manager.insertEvent(ev));
        RawContact stored = ev.getStored();
        assertEquals(String.valueOf(home), stored.accountName);
        assertEquals("r1", ((EventReminder) stored.phones.get(0)).previousValue);

        providerMarksEventsLive();
        Model[] events = manager.getEvents();
        assertEquals(1, events.length);
        RawContact read = (RawContact) events[0];
        assertEquals(ev.getValue(), read.getValue());
        assertEquals(String.valueOf(home), read.accountName);
        assertEquals("Home", read.middleName);
        assertEquals("Dentist", read.title);
        assertEquals("1000", read.endTime);
        assertEquals("10", ((EventReminder) read.phones.get(0)).minutes);
        assertEquals("Ann", ((Relation) read.relations.get(0)).name);
        assertEquals("ann@example.com", ((Relation) read.relations.get(0)).email);
        assertEquals("400", ((GroupMembership) read.groups.get(0)).alarmTime);
        assertEquals(1, manager.getCount());
    }

    @Test
    public void updateAndRemoveOfAParsedEventChangeTheStoredRows() {
        long home = calendar("Home");
        RawContact first = event("Old");
        first.accountName = String.valueOf(home);
        manager.insertEvent(first);
        manager.insertEvent(event("Other"));

        // As the converter parses <event id=".." state="=">: only the row id is known.
        RawContact update = new RawContact();
        update.setValue(first.getValue());
        update.setOperation("=");
        update.title = "New";
        assertEquals(1, manager.updateEvent(update));
        Cursor c = resolver.query(EVENTS, new String[] {"title"}, "_id=?", new String[] {first.getValue()}, null);
        assertTrue(c.moveToFirst());
        assertEquals("New", c.getString(0));
        c.close();

        RawContact remove = new RawContact();
        remove.setValue(first.getValue());
        assertEquals(1, manager.deleteEvent(remove));
        assertEquals(1, manager.clearEvents());
        c = resolver.query(EVENTS, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void pagedListSendsFullPagesThenTheRest() {
        long home = calendar("Home");
        for (int i = 0; i < 3; i++) {
            RawContact ev = event("E" + i);
            ev.accountName = String.valueOf(home);
            manager.insertEvent(ev);
        }
        providerMarksEventsLive();
        final List<String> pages = new ArrayList<String>();
        boolean started = manager.streamEvents(new AppListCallback() {
            public int getPageSize() {
                return 2;
            }

            public int getPageCount(int total) {
                return (total + 1) / 2;
            }

            public void onPage(int index, int count, Model[] page) {
                pages.add(index + "/" + count + ":" + page.length);
            }

            public void onError(int error) {
            }
        });
        assertTrue(started);
        assertEquals("[0/2:2, 1/2:1]", pages.toString());
    }

    @Test
    public void scheduleAlarmSetsAnEventReminderBroadcast() {
        manager.scheduleAlarm(123456L);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(123456L, alarm.getTriggerAtMs());
        assertEquals("android.intent.action.EVENT_REMINDER",
                shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void noCalendarsMeansNoEvents() {
        assertNull(manager.getEvents());
    }
}
