package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.items;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import org.robolectric.shadows.ShadowBuild;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** ns=deviceinfo through a session. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCommandSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void describesTheDevice() throws Exception {
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("X1");
        Element info = items(session.get("deviceinfo", ""), "deviceinfo").get(0);
        assertEquals("Acme", text(info, "manufacturer"));
        assertEquals("X1", text(info, "model"));
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), text(info, "sdk"));
    }

    @Test
    public void tellsTheRotationAndTheDataSizes() throws Exception {
        assertEquals("0", text(session.get("deviceinfo", "<action>screen</action>"), "rotation"));
        assertEquals("0", text(session.get("deviceinfo", "<action>maclength</action>"), "length"));
        Element length = session.get("deviceinfo", "<action>length</action>");
        assertEquals("0", text(items(length, "contactgroup").get(0), "length")); // none yet: counted, not failed
    }
}
