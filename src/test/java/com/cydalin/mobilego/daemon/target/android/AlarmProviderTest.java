package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cydalin.mobilego.daemon.target.Alarm;
import com.cydalin.mobilego.daemon.target.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmProviderTest {

    @Test
    public void anAlarmWithoutAnHourIsNotSet() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmProvider provider = new AlarmProvider(app);
        Alarm alarm = new Alarm();
        alarm.minute = "5";
        assertEquals(0, provider.insert((Model) alarm));
    }

    @Test
    public void aModelArrayOfAlarmsIsTakenAsAnAlarmArray() {
        AlarmProvider provider = new AlarmProvider(RuntimeEnvironment.getApplication());
        // inserting a list is not supported: 0 rows
        assertEquals(0, provider.insert(new Model[] {new Alarm()}));
    }
}
