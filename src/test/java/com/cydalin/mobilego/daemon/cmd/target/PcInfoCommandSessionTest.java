package com.cydalin.mobilego.daemon.cmd.target;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

/** ns=pcinfo through a session. */
@RunWith(RobolectricTestRunner.class)
public class PcInfoCommandSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void keepsTheConnectedPcInTheHostHistory() throws Exception {
        Element reply = session.set("pcinfo", "add", "<pcinfo><ip>10.0.0.2</ip><name>Desk</name><sys>Windows</sys>"
                + "<unique>u-1</unique><type>1</type></pcinfo>");
        assertEquals("response", reply.getAttribute("type"));
        String hosts = RuntimeEnvironment.getApplication().getSharedPreferences("history", Context.MODE_PRIVATE)
                .getString("host", null);
        org.json.JSONObject host = new org.json.JSONArray(hosts).getJSONObject(0);
        assertEquals("u-1", host.getString("unique"));
        assertEquals("Desk", host.getString("name"));
        assertEquals("10.0.0.2", host.getString("ip"));
    }
}
