package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ns=notify through a session (gaps/G.md). */
@RunWith(RobolectricTestRunner.class)
public class NotificationCommandSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void tellsWhetherTheNotificationListenerIsOn() throws Exception {
        assertEquals("false", text(session.get("notify", "<action>isrunning</action>"), "isrunning"));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                "com.cydalin.mobilego.connector/com.cydalin.mobilego.MGNotificationListenerService");
        assertEquals("true", text(session.get("notify", "<action>isrunning</action>"), "isrunning"));
    }

    @Test
    public void opensTheAccessSettingsAndPushesAPostedNotification() throws Exception {
        assertEquals("response", session.get("notify", "<action>appjump</action>").getAttribute("type"));
        org.junit.Assert.assertTrue(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getAction().contains("NOTIFICATION"));
        com.cydalin.mobilego.daemon.target.NotifyData data = new com.cydalin.mobilego.daemon.target.NotifyData();
        data.title = "Mail";
        RuntimeEnvironment.getApplication().sendBroadcast(
                new android.content.Intent(NotificationCommand.fetchAction).putExtra("NotifyData", data));
        org.junit.Assert.assertTrue(session.push("notify").getTextContent().contains("Mail"));
    }
}
