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

import java.util.List;

/** ns=calendar through a session. */
@RunWith(RobolectricTestRunner.class)
public class CalendarCommandSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void listsAddsAndRemovesOneAndAllCalendars() throws Exception {
        ContentValues row = new ContentValues();
        row.put("account_name", "me@example.com");
        row.put("calendar_displayName", "Home");
        session.phone.insert(Uri.parse("content://com.android.calendar/calendars"), row);
        Element added = items(session.set("calendar", "add", "<calendar id=\"c1\"><accountname>me</accountname>"
                + "<accounttype>local</accounttype><calendarname>Work</calendarname></calendar>"), "calendar").get(0);
        assertEquals("c1", added.getAttribute("oldid"));
        List<Element> listed = items(session.get("calendar", ""), "calendar");
        assertEquals("1", listed.get(0).getAttribute("id"));
        assertEquals("me@example.com", text(listed.get(0), "accountname"));
        assertEquals("Work", text(listed.get(1), "calendarname"));
        session.set("calendar", "remove", "<calendar id=\"" + added.getAttribute("id") + "\"/>");
        assertEquals("Home", text(session.get("calendar", ""), "calendarname"));
        session.set("calendar", "remove", "");
        assertEquals(0, items(session.get("calendar", ""), "calendar").size());
        assertEquals("UnsupportedOperationException:set nothing", text(session.set("calendar", "remove", ""), "error"));
    }
}
