package com.cydalin.mobilego.daemon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cydalin.mobilego.daemon.converter.PcInfoAdapter;
import com.cydalin.mobilego.daemon.converter.XmlConverter;
import com.cydalin.mobilego.daemon.target.Syncer;
import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HostHistoryTest {

    private static Syncer pc(String unique, String name) {
        XStream x = XmlConverter.newXStream();
        x.alias("pcinfo", Syncer.class);
        x.registerConverter(new PcInfoAdapter());
        String xml = "<pcinfo><ip>10.0.0.2</ip><name>" + name + "</name><sys>Windows</sys>"
                + (unique == null ? "" : "<unique>" + unique + "</unique>") + "<type>1</type></pcinfo>";
        return (Syncer) x.fromXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONArray hosts(Application app) throws Exception {
        String s = app.getSharedPreferences("history", 0).getString("host", null);
        return s == null ? null : new JSONArray(s);
    }

    @Test
    public void keepsEachPcOnceWithTheLatestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostHistory history = new HostHistory(app);
        history.saveHost(pc(null, "nobody"));
        assertNull(hosts(app));

        history.saveHost(pc("A", "first"));
        history.saveHost(pc("B", "second"));
        history.saveHost(pc("C", "third"));
        history.saveHost(pc("B", "renamed"));

        JSONArray h = hosts(app);
        assertEquals(3, h.length());
        assertEquals("B", h.getJSONObject(0).getString("unique"));
        assertEquals("renamed", h.getJSONObject(0).getString("name"));
        assertEquals("10.0.0.2", h.getJSONObject(0).getString("ip"));
        assertEquals("Windows", h.getJSONObject(0).getString("sys"));
        assertEquals(1, h.getJSONObject(0).getInt("type"));
        assertEquals("C", h.getJSONObject(1).getString("unique"));
        assertEquals("A", h.getJSONObject(2).getString("unique"));
    }
}
