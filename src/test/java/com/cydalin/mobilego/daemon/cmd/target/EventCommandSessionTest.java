package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.child;
import static com.cydalin.mobilego.SessionClient.items;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.net.Uri;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** ns=event through a session. */
@RunWith(RobolectricTestRunner.class)
public class EventCommandSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    private long put(String path, Object... pairs) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            if (pairs[i + 1] instanceof String) row.put(key, (String) pairs[i + 1]);
            else row.put(key, ((Number) pairs[i + 1]).longValue());
        }
        Uri uri = session.phone.insert(Uri.parse("content://com.android.calendar/" + path), row);
        return Long.parseLong(uri.getLastPathSegment());
    }

    private long calendar() {
        return put("calendars", "calendar_displayName", "Home", "displayName", "Home", "selected", 1);
    }

    /** Adds an event through the session; it goes to the default calendar. */
    private long event(String title) throws Exception {
        Element reply = session.set("event", "add", "<event id=\"e\"><name>" + title + "</name><starttime>1000</starttime></event>");
        return Long.parseLong(items(reply, "event").get(0).getAttribute("id"));
    }

    @Test
    public void listsEventsWithRemindersAttendeesAndAlerts() throws Exception {
        calendar();
        long event = event("Meet");
        put("reminders", "event_id", event, "minutes", 10);
        put("attendees", "event_id", event, "attendeeName", "Ann", "attendeeEmail", "ann@example.com");
        put("calendar_alerts", "event_id", event, "alarmTime", 900, "state", 0);
        Element item = items(session.get("event", ""), "event").get(0);
        assertEquals(String.valueOf(event), item.getAttribute("id"));
        assertEquals("Home", text(item, "calendarname"));
        assertEquals("Meet", text(item, "name"));
        assertEquals("10", text(child(item, "reminder"), "item"));
        assertEquals("ann@example.com", child(child(item, "attendees"), "item").getAttribute("email"));
        assertEquals("900", child(child(item, "alert"), "item").getAttribute("alarmtime"));
    }

    @Test
    public void countsAndPagesEvents() throws Exception {
        calendar();
        event("A");
        event("B");
        assertEquals("2", text(session.get("event", "<action>length</action>"), "length"));
        Element first = session.request("get", "<query ns=\"event\" param=\"0|0|0|1\"></query>");
        Element second = session.reply(first.getAttribute("id"));
        assertEquals("80201", child(first, "response").getAttribute("param"));
        assertEquals("A", text(first, "name"));
        assertEquals("82201", child(second, "response").getAttribute("param"));
        assertEquals("B", text(second, "name"));
    }

    @Test
    public void addsToTheDefaultCalendarThenUpdatesAndRemoves() throws Exception {
        long calendar = calendar();
        Element reply = session.set("event", "add", "<event id=\"e1\"><name>Meet</name><starttime>1000</starttime>"
                + "<reminder><item id=\"r1\" state=\"+\">15</item></reminder></event>");
        Element added = items(reply, "event").get(0);
        assertEquals("e1", added.getAttribute("oldid"));
        assertEquals(String.valueOf(calendar), text(added, "calendarid"));
        String id = added.getAttribute("id");
        session.set("event", "update", "<event id=\"" + id + "\"><name>Talk</name><starttime>1000</starttime></event>");
        Element updated = session.get("event", "");
        assertEquals("Talk", text(updated, "name"));
        assertEquals("15", text(child(updated, "reminder"), "item"));

        event("Other");
        session.set("event", "remove", "<event id=\"" + id + "\"/>");
        assertEquals("Other", text(session.get("event", ""), "name"));
        session.set("event", "remove", "");
        assertEquals(0, items(session.get("event", ""), "event").size());
    }
}
