package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cydalin.mobilego.DaemonHost;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.RawContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupCalendarManagerTest {
    private GroupCalendarManager manager;

    @Before
    public void setUp() {
        DaemonHost.registerPhone();
        manager = new GroupCalendarManager(RuntimeEnvironment.getApplication());
    }

    private RawContact calendar(String name) {
        RawContact cal = new RawContact();
        cal.setValue("tmp");
        cal.displayName = "me";
        cal.firstName = "LOCAL";
        cal.middleName = name;
        cal.caName = name;
        cal.visible = "1";
        cal.calendarAccessLevel = "700";
        return cal;
    }

    @Test
    public void anAddedCalendarIsListed() {
        RawContact home = calendar("Home");
        assertEquals(1, manager.insertEvent(home));
        RawContact stored = home.getStored();
        assertEquals("tmp", stored.getPreviousValue());
        assertNull(stored.accountName);

        Model[] all = manager.getEvents();
        assertEquals(1, all.length);
        RawContact read = (RawContact) all[0];
        assertEquals(home.getValue(), read.getValue());
        assertNull(read.accountName);
        assertEquals("me", read.displayName);
        assertEquals("LOCAL", read.firstName);
        assertEquals("Home", read.middleName);
        assertEquals("Home", read.caName);
        assertEquals("1", read.visible);
        assertEquals("700", read.calendarAccessLevel);
    }
}
