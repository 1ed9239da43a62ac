package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.cydalin.mobilego.DaemonHost;
import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.EventReminder;
import com.cydalin.mobilego.daemon.target.GroupMembership;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.RawContact;
import com.cydalin.mobilego.daemon.target.Relation;

import java.util.ArrayList;
import java.util.Arrays;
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
        ev.addReminder(reminder);
        Relation attendee = new Relation();
        attendee.name = "Ann";
        attendee.email = "ann@example.com";
        ev.addAttendee(attendee);
        GroupMembership alert = new GroupMembership();
        alert.alarmTime = "400";
        ev.addAlert(alert);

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
    public void anEventWithoutCalendarGoesToTheVisibleCalendarByItsNewColumnNames() {
        ContentValues v = new ContentValues(); // a calendar as the provider keeps it since API 14
        v.put("calendar_displayName", "Home");
        v.put("visible", 1);
        long home = Long.parseLong(resolver.insert(CALENDARS, v).getLastPathSegment());

        RawContact ev = event("Dentist");
        assertEquals(1, manager.insertEvent(ev));
        assertEquals(String.valueOf(home), ev.accountName);
    }

    private static EventReminder reminder(String minutes) {
        EventReminder reminder = new EventReminder();
        reminder.minutes = minutes;
        return reminder;
    }

    @Test
    public void eachEventKeepsItsRemindersWhenALaterCalendarHoldsAnOlderEvent() {
        long first = calendar("Home");
        long second = calendar("Work");
        RawContact older = event("Older");
        older.accountName = String.valueOf(second);
        older.addReminder(reminder("10"));
        manager.insertEvent(older);
        RawContact newer = event("Newer");
        newer.accountName = String.valueOf(first);
        newer.addReminder(reminder("20"));
        manager.insertEvent(newer);
        providerMarksEventsLive();

        final List<Model> streamed = new ArrayList<Model>();
        manager.streamEvents(new AppListCallback() {
            public int getPageSize() {
                return 10;
            }

            public int getPageCount(int total) {
                return 1;
            }

            public void onPage(int index, int count, Model[] page) {
                streamed.addAll(Arrays.asList(page));
            }

            public void onError(int error) {
            }
        });
        for (Model[] events : new Model[][] {manager.getEvents(), streamed.toArray(new Model[0])}) {
            assertEquals(2, events.length);
            for (Model m : events) {
                RawContact read = (RawContact) m;
                assertEquals(read.title, "Older".equals(read.title) ? "10" : "20",
                        read.phones == null ? null : ((EventReminder) read.phones.get(0)).minutes);
            }
        }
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
