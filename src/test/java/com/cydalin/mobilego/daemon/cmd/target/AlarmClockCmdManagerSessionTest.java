package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.AlarmClock;

import com.cydalin.mobilego.SessionClient;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

/** ns=alarmclock through a session. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockCmdManagerSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void setsAnAlarmThroughTheClock() throws Exception {
        Element reply = session.set("alarmclock", "add",
                "<alarmclock><day>2</day><day>4</day><title>Wake</title><hour>7</hour><minutes>30</minutes></alarmclock>");
        assertEquals("Wake", text(reply, "title"));
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, asked.getAction());
        assertEquals(7, asked.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, asked.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertEquals("Wake", asked.getStringExtra(AlarmClock.EXTRA_MESSAGE));
        assertEquals(Arrays.asList(2, 4), asked.getIntegerArrayListExtra(AlarmClock.EXTRA_DAYS));
        assertTrue(asked.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false));
        assertTrue((asked.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
