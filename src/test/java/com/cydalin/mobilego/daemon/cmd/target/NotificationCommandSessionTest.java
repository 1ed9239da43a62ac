package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.cydalin.mobilego.MGNotificationListenerService;
import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

/** ns=notify through a session. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCommandSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void tellsWhetherTheNotificationListenerIsOn() throws Exception {
        assertEquals("false", text(session.get("notify", "<action>isrunning</action>"), "isrunning"));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                "com.cydalin.mobilego/com.cydalin.mobilego.MGNotificationListenerService");
        assertEquals("true", text(session.get("notify", "<action>isrunning</action>"), "isrunning"));
    }

    @Test
    public void opensTheAccessSettingsAndPushesAPostedNotification() throws Exception {
        assertEquals("response", session.get("notify", "<action>appjump</action>").getAttribute("type"));
        org.junit.Assert.assertTrue(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getAction().contains("NOTIFICATION"));
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "mail").setContentTitle("Mail")
                .setLargeIcon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).build();
        Robolectric.buildService(MGNotificationListenerService.class).create().get().onNotificationPosted(
                new StatusBarNotification("mail.app", "mail.app", 1, null, 0, 0, 0, n, Process.myUserHandle(), 1));
        Element push = session.push("notify");
        assertEquals("Mail", text(push, "title"));
        org.junit.Assert.assertTrue(text(push, "bitmap").length() > 0);
    }
}
