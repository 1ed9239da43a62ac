package com.cydalin.mobilego.daemon.cmd.target;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;

import com.cydalin.mobilego.AdjustLightActivity;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ns=mirror through a session. */
@RunWith(RobolectricTestRunner.class)
public class MirrorCommandSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void dimsTheScreenAndRestoresIt() throws Exception {
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 200);
        session.set("mirror", "adjust_screen_brightness", "<mirror><adjust_screen_brightness>1</adjust_screen_brightness></mirror>");
        assertEquals(2, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdjustLightActivity.class.getName(), shown.getComponent().getClassName());
        session.set("mirror", "adjust_screen_brightness", "<mirror><adjust_screen_brightness>0</adjust_screen_brightness></mirror>");
        assertEquals(200, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void keepsTheScreenLit() throws Exception {
        session.set("mirror", "set_screen_always_light", "<mirror><set_screen_always_light>1</set_screen_always_light></mirror>");
        org.junit.Assert.assertTrue(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
