package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cydalin.mobilego.DaemonHost;
import com.cydalin.mobilego.daemon.target.ChangeType;
import com.cydalin.mobilego.daemon.target.Event;
import com.cydalin.mobilego.daemon.target.MmsHeaders;
import com.cydalin.mobilego.daemon.target.MmsPart;
import com.cydalin.mobilego.daemon.target.SmsMessage2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsProviderTest {
    private static final Uri SMS = Uri.parse("content://sms");

    private ContentResolver resolver;
    private SmsProvider provider;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        DaemonHost.registerPhone();
        provider = new SmsProvider(context);
    }

    private static SmsMessage2 sms(String thread, String number, String body, String locked) {
        SmsMessage2 m = new SmsMessage2();
        m.setValue("c1");
        m.type = "1";
        m.threadId = thread;
        m.address = number;
        m.body = body;
        m.date = "1700";
        m.locked = locked;
        return m;
    }

    private static Event thread(String id) {
        Event t = new Event();
        t.setId(id);
        return t;
    }

    private int count(Uri uri) {
        Cursor c = resolver.query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void anAddedSmsReadsBackInItsThread() {
        SmsMessage2 added = sms("7", "555", "hi", "0");
        assertEquals(1, provider.insertMessage(added));
        provider.insertMessage(sms("8", "556", "other", "0"));

        assertEquals("c1", added.getPreviousValue());
        assertEquals(ChangeType.insert, added.changeType);
        SmsMessage2[] inThread = provider.queryMessagesByThread(thread("7"));
        assertEquals(1, inThread.length);
        assertEquals(added.getValue(), inThread[0].getValue());
        assertEquals("hi", inThread[0].body);
        assertEquals("555", inThread[0].address);
        assertEquals("1700", inThread[0].date);
        assertEquals(2, provider.countSms());
    }

    @Test
    public void theFolderListingGivesDraftsOnly() {
        SmsMessage2 draft = sms("7", "555", "later", "0");
        draft.type = "3";
        provider.insertMessage(draft);
        provider.insertMessage(sms("7", "555", "hi", "0"));

        SmsMessage2[] drafts = provider.queryMessages(3);
        assertEquals(1, drafts.length);
        assertEquals("later", drafts[0].body);
        assertNull(provider.queryMessages(1));
    }

    private void stored(String body, int locked) {
        // locked as the sms provider's integer column keeps it
        ContentValues v = new ContentValues();
        v.put("type", "1");
        v.put("thread_id", "7");
        v.put("body", body);
        v.put("locked", locked);
        resolver.insert(SMS, v);
    }

    @Test
    public void aThreadDeleteKeepsLockedMessagesUnlessAsked() {
        stored("keep", 1);
        stored("drop", 0);

        assertEquals(1, provider.deleteThread(thread("7")));
        SmsMessage2[] left = provider.queryMessagesByThread(thread("7"));
        assertEquals(1, left.length);
        assertEquals("keep", left[0].body);

        Event withLocked = thread("7");
        withLocked.locked = "1";
        assertEquals(1, provider.deleteThread(withLocked));
        assertNull(provider.queryMessagesByThread(thread("7")));
    }

    @Test
    public void anMmsWithATextPartRoundTrips() {
        SmsMessage2 mms = sms("7", "555", null, "0");
        mms.read = "1";
        mms.pdu = new MmsHeaders();
        mms.pdu.subject = "subj";
        mms.pdu.version = "18";
        mms.pdu.contentType = "application/vnd.wap.multipart.related";
        mms.pdu.expiry = mms.pdu.messageClass = mms.pdu.messageType = mms.pdu.messageSize = "1";
        mms.pdu.priority = mms.pdu.readReport = mms.pdu.deliveryReport = mms.pdu.seen = "1";
        mms.pdu.subjectCharset = "106";
        MmsPart part = new MmsPart();
        part.contentType = "text/plain";
        part.text = "hello";
        part.name = part.fileName = part.contentId = part.contentLocation = "t.txt";
        part.charset = "106";
        part.dataPath = "/parts/t.txt";
        List<MmsPart> parts = new ArrayList<MmsPart>();
        parts.add(part);
        mms.parts = parts;
        assertEquals(1, provider.insertMessage(mms));

        SmsMessage2[] back = provider.queryMessagesByThreadId("7");
        assertEquals(1, back.length);
        assertEquals(mms.getValue(), back[0].getValue());
        assertEquals("555", back[0].address);
        assertEquals("1", back[0].type);
        assertEquals("subj", back[0].pdu.subject);
        assertEquals("18", back[0].pdu.version);
        MmsPart partBack = (MmsPart) back[0].parts.get(0);
        assertEquals("hello", partBack.text);
        assertEquals("text/plain", partBack.contentType);
        assertEquals(0, count(SMS));
        // the part row points at its message
        Cursor c = resolver.query(Uri.parse("content://mms/part"), new String[] {"mid", "_data"}, null, null, null);
        c.moveToFirst();
        assertEquals(mms.getValue(), c.getString(0));
        assertEquals("/parts/t.txt", c.getString(1));
        c.close();
    }

    @Test
    public void updateAndDeleteGoByTheMessageId() {
        SmsMessage2 added = sms("7", "555", "hi", "0");
        provider.insertMessage(added);
        SmsMessage2 change = new SmsMessage2();
        change.setValue(added.getValue());
        change.read = "1";
        assertEquals(1, provider.updateMessage(change));
        assertEquals("1", provider.queryMessagesByThread(thread("7"))[0].read);

        SmsMessage2 none = new SmsMessage2();
        assertEquals(0, provider.updateMessage(none));
        assertEquals(1, provider.deleteMessage(change));
        assertEquals(0, count(SMS));
    }

    @Test
    public void deletingAnSmsKeepsTheMmsOfTheSameId() {
        SmsMessage2 text = sms("7", "555", "hi", "0");
        provider.insertMessage(text);
        ContentValues mms = new ContentValues();
        mms.put("thread_id", 7);
        mms.put("msg_box", 1);
        resolver.insert(Uri.parse("content://mms"), mms);
        assertEquals(text.getValue(), provider.queryMessagesByThreadId("7")[0].getValue());

        assertEquals(1, provider.deleteMessage(text));
        assertEquals(0, count(SMS));
        assertEquals(1, count(Uri.parse("content://mms")));
    }

    @Test
    public void aSendThatFailsIsNotReportedAsSent() {
        DaemonHost.insertSim();
        SmsMessage2 chat = new SmsMessage2();
        chat.address = ""; // the radio refuses to send to no number
        chat.body = "hi";
        assertFalse(provider.sendSms(chat, null));
        assertEquals(0, count(SMS));
    }

    @Test
    public void threadsCarryTheirJoinedAddressesAndCounts() {
        ContentValues a = new ContentValues();
        a.put("address", "111");
        resolver.insert(Uri.parse("content://mms-sms/canonical-addresses"), a);
        a.put("address", "2;2");
        resolver.insert(Uri.parse("content://mms-sms/canonical-addresses"), a);
        provider.insertMessage(sms("7", "111", "hi", "0"));
        SmsMessage2 read = sms("7", "111", "seen", "0");
        read.read = "1";
        provider.insertMessage(read);
        provider.insertMessage(sms("7", "111", "unseen", "0"));
        ContentValues t = new ContentValues();
        t.put("_id", 7);
        t.put("snippet", "hi");
        t.put("date", 1700);
        t.put("recipient_ids", "1 2");
        t.put("read", 0);
        resolver.insert(Uri.parse("content://mms-sms/conversations"), t);

        Event[] threads = provider.getAllThreads();
        assertEquals(1, threads.length);
        assertEquals("7", threads[0].getId());
        assertEquals("111;2&592", threads[0].address);
        assertEquals("3", threads[0].messageCount);
        assertEquals("hi", threads[0].snippet);
        assertEquals("1700", threads[0].date);
        Event one = provider.getThreadInfo(thread("7"));
        assertEquals("111;2&592", one.address);
        assertNull(provider.getThreadInfo(thread("9")));
    }
}
