package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.items;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** ns=playlist through a session. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistCommandSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void addsAPlaylistThenListsIt() throws Exception {
        Element added = items(session.set("playlist", "add", "<playlist id=\"c1\"><name>Mix</name><members>"
                + "<item order=\"1\">31</item><item order=\"2\">42</item></members></playlist>"), "playlist").get(0);
        assertEquals("c1", added.getAttribute("oldid"));

        Element listed = items(session.get("playlist", ""), "playlist").get(0);
        assertEquals(added.getAttribute("id"), listed.getAttribute("id"));
        assertEquals("Mix", text(listed, "name"));
        Element second = items(listed, "item").get(1);
        assertEquals("42", second.getTextContent());
        assertEquals("2", second.getAttribute("order"));
    }

    @Test
    public void dropsAMemberThenRemovesAllPlaylists() throws Exception {
        String id = items(session.set("playlist", "add", "<playlist id=\"c1\"><name>Mix</name><members>"
                + "<item order=\"1\">31</item><item order=\"2\">42</item></members></playlist>"), "playlist").get(0).getAttribute("id");
        String first = items(session.get("playlist", ""), "item").get(0).getAttribute("id");
        session.set("playlist", "update", "<playlist id=\"" + id + "\"><members><item id=\"" + first + "\" state=\"-\"/>"
                + "</members></playlist>");
        assertEquals(1, items(session.get("playlist", ""), "item").size());
        assertEquals("response", session.set("playlist", "remove", "").getAttribute("type"));
        assertEquals(0, items(session.get("playlist", ""), "playlist").size());
    }
}
