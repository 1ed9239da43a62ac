package com.cydalin.mobilego.daemon.cmd.target;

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

/** ns=calendar through a session (gaps/D.md J6, J7). */
@RunWith(RobolectricTestRunner.class)
public class CalendarCommandSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    private String add(String name) throws Exception {
        Element reply = session.set("calendar", "add", "<calendar id=\"c1\"><accountname>me</accountname>"
                + "<accounttype>local</accounttype><calendarname>" + name + "</calendarname></calendar>");
        Element calendar = items(reply, "calendar").get(0);
        assertEquals("c1", calendar.getAttribute("oldid"));
        return calendar.getAttribute("id");
    }

    @Test
    public void listsTheCalendars() throws Exception {
        ContentValues row = new ContentValues();
        row.put("account_name", "me@example.com");
        row.put("calendar_displayName", "Home");
        row.put("visible", 1);
        session.phone.insert(Uri.parse("content://com.android.calendar/calendars"), row);
        Element calendar = items(session.get("calendar", ""), "calendar").get(0);
        assertEquals("1", calendar.getAttribute("id"));
        assertEquals("me@example.com", text(calendar, "accountname"));
        assertEquals("Home", text(calendar, "calendarname"));
    }

    @Test
    public void addsAndRemovesOneAndAllCalendars() throws Exception {
        String work = add("Work");
        add("Home");
        assertEquals(2, items(session.get("calendar", ""), "calendar").size());
        session.set("calendar", "remove", "<calendar id=\"" + work + "\"/>");
        assertEquals("Home", text(session.get("calendar", ""), "calendarname"));
        session.set("calendar", "remove", "");
        assertEquals(0, items(session.get("calendar", ""), "calendar").size());
        assertEquals("UnsupportedOperationException:set nothing", text(session.set("calendar", "remove", ""), "error"));
    }
}
