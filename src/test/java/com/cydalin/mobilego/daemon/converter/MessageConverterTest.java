package com.cydalin.mobilego.daemon.converter;

import static org.junit.Assert.assertEquals;
import static com.cydalin.mobilego.daemon.converter.ConverterXml.read;
import static com.cydalin.mobilego.daemon.converter.ConverterXml.write;

import com.cydalin.mobilego.daemon.target.BlockedInfo;
import com.cydalin.mobilego.daemon.target.ChangeType;
import com.cydalin.mobilego.daemon.target.Event;
import com.cydalin.mobilego.daemon.target.MmsPart;
import com.cydalin.mobilego.daemon.target.SmsMessage2;
import com.cydalin.mobilego.daemon.target.android.file.StringRecord;

import org.junit.Test;

public class MessageConverterTest {
    private static final String SMS = "<sms id=\"t1\" state=\"+\"><type>1</type><threadid>7</threadid>"
            + "<number>555</number><time>1700</time><read>0</read><content>hi</content><locked>1</locked>"
            + "<pdu><v>18</v><sub>subj</sub></pdu>"
            + "<parts><part><id>3</id><data>/p/3</data><ct>text/plain</ct><text>hello</text></part>"
            + "<part><id>4</id><ct>image/png</ct><fn>a.png</fn></part></parts></sms>";

    @Test
    public void anSmsWithPduAndPartsReadsAndWritesBack() {
        SmsMessage2 sms = (SmsMessage2) read("sms", SmsMessage2.class, new MessageConverter(), SMS);
        assertEquals("t1", sms.getValue());
        assertEquals(ChangeType.insert, sms.changeType);
        assertEquals("555", sms.address);
        assertEquals("1700", sms.date);
        assertEquals("hi", sms.body);
        assertEquals("7", sms.threadId);
        assertEquals("18", sms.pdu.version);
        assertEquals("text/plain", ((SmsMessage2) read("sms", SmsMessage2.class, new MessageConverter(),
                "<sms><pdu><ct_t>text/plain</ct_t></pdu></sms>")).pdu.contentType);
        assertEquals("subj", sms.pdu.subject);
        assertEquals(2, sms.parts.size());
        assertEquals("/p/3", ((MmsPart) sms.parts.get(0)).dataPath);
        assertEquals("a.png", ((MmsPart) sms.parts.get(1)).fileName);

        // the written element is the one read, id and children in the same tags
        assertEquals(SMS.replace(" state=\"+\"", ""), write(new MessageConverter(), sms));
    }

    @Test
    public void aThreadReadsItsNumbersAndLockAndWritesItsId() {
        Event thread = (Event) read("thread", Event.class, new MessageConverter(),
                "<thread id=\"7\" state=\"-\"><number>555;556</number><dellock>1</dellock></thread>");
        assertEquals("7", thread.getId());
        assertEquals(ChangeType.delete, thread.changeType);
        assertEquals("555;556", thread.address);
        assertEquals("1", thread.locked);

        thread.messageCount = "3";
        thread.snippet = "hi";
        thread.date = "1700";
        thread.unreadCount = "1";
        assertEquals("<thread id=\"7\"><msgcount>3</msgcount><snippet>hi</snippet><time>1700</time>"
                + "<number>555;556</number><unreadcount>1</unreadcount></thread>", write(new MessageConverter(), thread));
    }

    @Test
    public void aCallLogEntryAndABlockedNumberTravelWithTheirIds() {
        StringRecord call = (StringRecord) read("calllog", StringRecord.class, new CallLogAdapter(),
                "<calllog id=\"c1\"><number>555</number><time>1700</time><duration>60</duration></calllog>");
        assertEquals("c1", call.getId());
        call.setId("5");
        assertEquals("<calllog oldid=\"c1\" id=\"5\"><number>555</number><time>1700</time><duration>60</duration>"
                + "</calllog>", write(new CallLogAdapter(), call));

        BlockedInfo blocked = (BlockedInfo) read("blocked", BlockedInfo.class, new BlockedNumberAdapter(),
                "<blocked id=\"3\"><originalnumber>555</originalnumber><enumber>+1555</enumber></blocked>");
        assertEquals("3", blocked.getId());
        assertEquals("555", blocked.originalNumber);
        assertEquals("+1555", blocked.encryptedNumber);
        assertEquals("<blocked id=\"3\"><originalnumber>555</originalnumber><enumber>+1555</enumber></blocked>",
                write(new BlockedNumberAdapter(), blocked));
    }
}
