package com.cydalin.mobilego.daemon.converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.cydalin.mobilego.daemon.converter.ConverterXml.read;
import static com.cydalin.mobilego.daemon.converter.ConverterXml.write;

import android.app.Application;

import com.cydalin.mobilego.daemon.target.CallInfo;
import com.cydalin.mobilego.daemon.target.ChangeType;
import com.cydalin.mobilego.daemon.target.Contact;
import com.cydalin.mobilego.daemon.target.ContactGroup;
import com.cydalin.mobilego.daemon.target.DataMember;
import com.cydalin.mobilego.daemon.target.DataType;
import com.cydalin.mobilego.daemon.target.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The contact side's XML (in, model, out) through XStream. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactSerializerTest {

    @Test
    public void contactReadsIntoTheStoresFieldsAndWritesBackTheSame() {
        String xml = "<contact id=\"7\"><accountname>a@x</accountname><accounttype>com.google</accounttype>"
                + "<stared>1</stared><ringtone>content://media/external/audio/media/3</ringtone>"
                + "<nameid>11</nameid><familyname>Lee</familyname><givenname>Ann</givenname><name>Ann Lee</name>"
                + "<icon>12</icon><icondata>AQI=</icondata>"
                + "<number><item id=\"13\" name=\"2\" primary=\"1\">555</item></number>"
                + "<date><item id=\"14\" name=\"3\" primary=\"0\">2000-01-02</item></date>"
                + "<address><item id=\"15\" name=\"1\"><street>Main 1</street><city>Town</city></item></address>"
                + "<organization><item id=\"16\" name=\"1\"><company>Acme</company><title>Boss</title></item></organization>"
                + "<groups><item id=\"17\">4</item></groups></contact>";
        ContactSerializer serializer = new ContactSerializer();
        Contact ct = (Contact) read("contact", Contact.class, serializer, xml);
        assertEquals("555", ct.phones.get(0).number);
        assertEquals("13", ct.phones.get(0).getId());
        assertEquals("content://media/external/audio/media/3", ct.customRingtone);
        assertEquals("2000-01-02", ct.events.get(0).number);
        assertEquals("Town", ct.postals.get(0).city);
        assertEquals("Acme", ct.organizations.get(0).company);
        assertEquals("4", ct.groups.get(0).text);
        assertArrayEquals(new byte[] { 1, 2 }, ct.photo.photoData);
        assertEquals(xml, write(serializer, ct));
    }

    @Test
    public void listItemsCarryTheirChangeState() {
        Contact ct = (Contact) read("contact", Contact.class, new ContactSerializer(),
                "<contact id=\"7\"><number><item id=\"t1\" state=\"+\">1</item><item id=\"2\" state=\"-\">2</item>"
                        + "<item id=\"3\">3</item></number><website><item id=\"4\" state=\"=\">w</item></website></contact>");
        assertEquals(ChangeType.insert, ct.phones.get(0).changeType);
        assertEquals(ChangeType.delete, ct.phones.get(1).changeType);
        assertEquals(ChangeType.update, ct.phones.get(2).changeType);
        assertEquals(ChangeType.update, ct.websites.get(0).changeType);
    }

    @Test
    public void groupAndDataMemberReadAndWriteBackTheSame() {
        String group = "<contactgroup id=\"5\"><name>Friends</name><note>n</note><accountname>a@x</accountname></contactgroup>";
        ContactGroupSerializer groups = new ContactGroupSerializer();
        ContactGroup g = (ContactGroup) read("contactgroup", ContactGroup.class, groups, group);
        assertEquals("Friends", g.name);
        assertEquals(group, write(groups, g));

        String member = "<datamember id=\"3\"><type>contact</type><pid>1</pid>"
                + "<items><item id=\"4\" type=\"data\">v</item><item id=\"t5\" type=\"what\">w</item></items></datamember>";
        DataMemberSerializer members = new DataMemberSerializer();
        DataMember dm = (DataMember) read("datamember", DataMember.class, members, member);
        assertEquals(DataType.contact, dm.type);
        assertEquals(DataType.data, dm.items.get(0).type);
        assertEquals("v", dm.items.get(0).value);
        assertEquals(member.replace(" type=\"what\"", ""), write(members, dm));
    }

    @Test
    public void accountIsWrittenAndCallNumberRead() {
        Phone account = new Phone();
        account.accountName = "a@x";
        account.accountType = "com.google";
        account.shouldSync = 1;
        assertEquals("<account><name>a@x</name><type>com.google</type><sync>1</sync></account>",
                write(new AccountAdapter(), account));
        CallInfo call = (CallInfo) read("call", CallInfo.class, new PhoneNumberAdapter(), "<call><number>123</number></call>");
        assertEquals("123", call.number);
    }
}
