package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;

import com.cydalin.mobilego.DaemonHost;
import com.cydalin.mobilego.daemon.target.DataItem;
import com.cydalin.mobilego.daemon.target.DataMember;
import com.cydalin.mobilego.daemon.target.DataType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarTargetTest {
    private CalendarTarget target;
    private long work;

    private long calendar(String account, String name) {
        ContentValues v = new ContentValues();
        v.put("_sync_account", account);
        v.put("_sync_account_type", "LOCAL");
        v.put("name", name);
        v.put("selected", 1);
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://com.android.calendar/calendars"), v).getLastPathSegment());
    }

    @Before
    public void setUp() {
        DaemonHost.registerPhone();
        target = new CalendarTarget(new CalendarDataAccess(RuntimeEnvironment.getApplication()));
        calendar("me", "Home");
        work = calendar("me", "Work");
    }

    private DataMember event(String accountJson) {
        DataMember member = new DataMember();
        member.type = DataType.event;
        member.accountType = accountJson;
        member.calendarId = "77";
        return member;
    }

    @Test
    public void anEventGoesToTheCalendarOfItsAccountOrTheDefault() {
        ContentValues values = new ContentValues();
        target.prepareValues(event("{\"_sync_account\":\"me\",\"_sync_account_type\":\"LOCAL\",\"name\":\"Work\"}"),
                values, null);
        assertEquals(String.valueOf(work), values.getAsString("calendar_id"));

        values.clear();
        target = new CalendarTarget(new CalendarDataAccess(RuntimeEnvironment.getApplication()));
        target.prepareValues(event("local"), values, null);
        assertEquals("1", values.getAsString("calendar_id"));

        DataItem reminder = new DataItem();
        reminder.type = DataType.reminder;
        values.clear();
        target.prepareValues(reminder, values, 9L);
        assertEquals(Long.valueOf(9), values.getAsLong("event_id"));
    }
}
