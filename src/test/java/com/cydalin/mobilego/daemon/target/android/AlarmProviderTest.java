package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.AlarmClock;

import com.a.a.c_2;
import com.cydalin.mobilego.daemon.converter.AlarmClockConverter;
import com.cydalin.mobilego.daemon.target.Alarm;
import com.cydalin.mobilego.daemon.target.Model;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmProviderTest {

    @Test
    public void addStartsTheAlarmClockWithTheConvertedFields() {
        c_2 xml = new c_2();
        xml.a("alarmclock", Alarm.class);
        xml.a(new AlarmClockConverter());
        Alarm alarm = (Alarm) xml.a(new ByteArrayInputStream(
                "<alarmclock><day>2</day><day>4</day><title>m</title><hour>7</hour><minutes>30</minutes></alarmclock>"
                        .getBytes(StandardCharsets.UTF_8)));
        Application app = RuntimeEnvironment.getApplication();
        AlarmProvider provider = new AlarmProvider(app);

        assertEquals(1, provider.insert((Model) alarm));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, started.getAction());
        assertEquals("m", started.getStringExtra(AlarmClock.EXTRA_MESSAGE));
        assertEquals(7, started.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, started.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertTrue(Arrays.equals(new int[] {2, 4}, started.getIntArrayExtra(AlarmClock.EXTRA_DAYS)));
        assertTrue(started.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void anAlarmWithoutAnHourIsNotSet() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmProvider provider = new AlarmProvider(app);
        Alarm alarm = new Alarm();
        alarm.minute = "5";
        assertEquals(0, provider.insert((Model) alarm));
    }
}
