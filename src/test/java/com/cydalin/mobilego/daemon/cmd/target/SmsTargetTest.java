package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.child;
import static com.cydalin.mobilego.SessionClient.items;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.provider.Telephony.Threads;
import android.telephony.TelephonyManager;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

/** ns=sms and ns=thread and the call notices through a session. */
@RunWith(RobolectricTestRunner.class)
public class SmsTargetTest {
    @Rule
    public final SessionClient session = new SessionClient();

    private static final String SMS = "<sms id=\"t1\"><type>1</type><threadid>1</threadid><number>555</number>"
            + "<time>1700</time><read>0</read><content>hi</content></sms>";

    private String add() throws Exception {
        Element sms = items(session.set("sms", "add", SMS), "sms").get(0);
        assertEquals("t1", sms.getAttribute("oldid"));
        return sms.getAttribute("id");
    }

    /** A conversation row and its address, as the telephony provider keeps them. */
    private void thread() {
        ContentValues t = new ContentValues();
        t.put(Threads.MESSAGE_COUNT, 1);
        t.put(Threads.SNIPPET, "hi");
        t.put(Threads.DATE, 1700);
        t.put(Threads.RECIPIENT_IDS, "1");
        t.put(Threads.READ, 0);
        session.phone.insert(Threads.CONTENT_URI, t);
        ContentValues a = new ContentValues();
        a.put("address", "555");
        session.phone.insert(Uri.parse("content://mms-sms/canonical-addresses"), a);
    }

    @Test
    public void countsMessages() throws Exception {
        add();
        assertEquals("1", text(session.get("sms", "<action>length</action>"), "length"));
    }

    @Test
    public void pagesMessagesWithTheirToken() throws Exception {
        add();
        Element page = session.request("get", "<query ns=\"sms\" param=\"1|0|1|10\"/>");
        assertFalse(child(page, "response").getAttribute("param").isEmpty());
        assertEquals("hi", text(page, "content"));
    }

    @Test
    public void pagesThreads() throws Exception {
        add();
        thread();
        Element page = session.request("get", "<query ns=\"thread\" param=\"1|0|1|10\"/>");
        assertEquals("hi", text(page, "snippet"));
    }

    @Test
    public void listsTheMessagesOfAThread() throws Exception {
        add();
        Element reply = session.get("sms", "<thread id=\"1\"/>");
        assertEquals("555", text(reply, "number"));
        assertEquals("hi", text(session.get("sms", ""), "content"));
    }

    @Test
    public void readsAThreadAndListsThreads() throws Exception {
        add();
        thread();
        assertEquals("hi", text(session.get("thread", "<thread id=\"1\"/>"), "snippet"));
    }

    @Test
    public void createsAThreadForNumbersThenListsIt() throws Exception {
        String id = items(session.set("thread", "add", "<thread><number>556</number></thread>"), "thread").get(0).getAttribute("id");
        session.set("sms", "add", SMS.replace("<threadid>1</threadid><number>555", "<number>556"));
        Element thread = items(session.get("thread", ""), "thread").get(0);
        assertEquals(id, thread.getAttribute("id"));
        assertEquals("556", text(thread, "number"));
        assertEquals("hi", text(thread, "snippet"));
        assertEquals("1", text(thread, "unreadcount"));
    }

    @Test
    public void updatesAMessage() throws Exception {
        String id = add();
        session.set("sms", "update", "<sms id=\"" + id + "\"><read>1</read></sms>");
        assertEquals("1", text(session.get("sms", ""), "read"));
    }

    @Test
    public void runsABatch() throws Exception {
        Element reply = session.set("sms", "batch", SMS.replace("<sms id=\"t1\">", "<sms id=\"t1\" state=\"+\">"));
        assertEquals("t1", items(reply, "sms").get(0).getAttribute("oldid"));
        assertEquals("1", text(session.get("sms", "<action>length</action>"), "length"));
    }

    @Test
    public void removesAMessageAndAll() throws Exception {
        String id = add();
        add();
        session.set("sms", "remove", "<sms id=\"" + id + "\"/>");
        assertEquals("1", text(session.get("sms", "<action>length</action>"), "length"));
        session.set("sms", "remove", "");
        assertEquals("0", text(session.get("sms", "<action>length</action>"), "length"));
    }

    @Test
    public void sendsAChatAsTheDefaultSmsApp() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "sms_default_application", app.getPackageName());
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        session.send("<msg type=\"chat\" id=\"c1\"><body ns=\"sms\" from=\"pc\" to=\"555\"><sms><content>hi</content></sms></body></msg>");
        assertEquals("1", text(session.get("sms", "<action>length</action>"), "length")); // the sent row
        assertEquals("2", text(session.push("sms"), "type")); // handed to the radio and sent
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            assertFalse("the default SMS app fetches no pending send", t instanceof PendingFetchThread && !before.contains(t));
        }
    }

    @Test
    public void noticesAnIncomingMessage() throws Exception {
        ContentValues stored = new ContentValues(); // as the default SMS app stores it
        stored.put("address", "+31641600986");
        stored.put("type", 1);
        stored.put("read", 0);
        stored.put("body", "How are you?");
        session.phone.insert(Uri.parse("content://sms"), stored);
        byte[] pdu = new java.math.BigInteger("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16)
                .toByteArray();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"));
        Element push = session.push("sms");
        assertEquals("added", text(push, "action"));
        assertEquals("How are you?", text(push, "content"));
    }

    @Test
    public void noticesCallStates() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        session.get("sms", "<action>length</action>");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
        Element push = session.push("calllog");
        if ("remove".equals(text(push, "action"))) {
            push = session.push("calllog"); // the idle state when the listener starts
        }
        assertEquals("added", text(push, "action"));
        assertNotNull(text(push, "number"));
    }

    @Test
    public void sendsAChatAndNoticesItSent() throws Exception {
        session.send("<msg type=\"chat\" id=\"c1\"><body ns=\"sms\" from=\"\" to=\"555\"><sms><content>hi</content>"
                + "</sms></body></msg>");
        Element push = session.push("sms");
        assertEquals("c1", push.getAttribute("id"));
        assertEquals("2", text(push, "type"));
        assertEquals("555", text(push, "number"));
    }
}
