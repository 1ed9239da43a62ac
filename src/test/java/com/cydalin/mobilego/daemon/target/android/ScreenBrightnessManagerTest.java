package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;

import com.cydalin.mobilego.AdjustLightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenBrightnessManagerTest {

    @Test
    public void dimsWhileAdjustedAndRestoresTheUsersSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 200);
        ScreenBrightnessManager screen = new ScreenBrightnessManager(app);

        screen.setBrightnessAdjusted(true);
        assertEquals(2, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AdjustLightActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2f / 255, started.getFloatExtra("brightness", -1f), 1e-6);

        // a second enable keeps the settings that the first one saved
        screen.setBrightnessAdjusted(true);
        screen.setBrightnessAdjusted(false);
        assertEquals(200, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
    }
}
