package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.items;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ContentValues;
import android.provider.BlockedNumberContract.BlockedNumbers;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

/** ns=calllog, ns=call and ns=blocked through a session. */
@RunWith(RobolectricTestRunner.class)
public class CallLogCommandTest {
    @Rule
    public final SessionClient session = new SessionClient();

    private static final String CALL = "<calllog id=\"c1\"><name>Ann</name><number>555</number><time>1000</time>"
            + "<duration>60</duration><type>1</type></calllog>";

    @Test
    public void addsAnEntryAndEchoesIt() throws Exception {
        Element entry = items(session.set("calllog", "add", CALL), "calllog").get(0);
        assertEquals("c1", entry.getAttribute("oldid"));
        assertEquals("555", text(entry, "number"));
    }

    @Test
    public void countsAndListsEntries() throws Exception {
        session.set("calllog", "add", CALL);
        assertEquals("1", text(session.get("calllog", "<action>length</action>"), "length"));
        assertEquals("60", text(session.get("calllog", ""), "duration"));
    }

    @Test
    public void removesAllEntries() throws Exception {
        session.set("calllog", "add", CALL);
        assertEquals("response", session.set("calllog", "remove", "").getAttribute("type"));
        assertEquals("0", text(session.get("calllog", "<action>length</action>"), "length"));
    }

    @Test
    public void dialsHangsUpAndAnswersAGet() throws Exception {
        assertEquals("response", session.set("call", "dial", "<call><number>555</number></call>").getAttribute("type"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:555", dial.getDataString());
        assertTrue((dial.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("response", session.set("call", "hangup", "").getAttribute("type"));
        assertEquals("call", SessionClient.child(session.get("call", ""), "response").getAttribute("ns"));
    }

    @Test
    public void blocksListsAndUnblocksANumber() throws Exception {
        Element added = items(session.set("blocked", "add", "<blocked id=\"b1\"><originalnumber>777</originalnumber></blocked>"),
                "blocked").get(0);
        assertEquals("b1", added.getAttribute("oldid"));
        assertEquals("777", text(session.get("blocked", ""), "originalnumber"));
        session.set("blocked", "remove", "<blocked id=\"" + added.getAttribute("id") + "\"/>");
        assertEquals(0, items(session.get("blocked", ""), "blocked").size());
    }
}
