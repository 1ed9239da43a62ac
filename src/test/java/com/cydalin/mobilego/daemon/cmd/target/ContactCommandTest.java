package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.items;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Settings;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** ns=contact and ns=account through a session. */
@RunWith(RobolectricTestRunner.class)
public class ContactCommandTest {
    @Rule
    public final SessionClient session = new SessionClient();

    /** Adds Ann Lee through the session. */
    private String add() throws Exception {
        Element reply = session.set("contact", "add", "<contact id=\"t1\"><name>Ann Lee</name><givenname>Ann</givenname>"
                + "<familyname>Lee</familyname><number><item id=\"n1\"><value>555</value><type>2</type></item></number></contact>");
        return items(reply, "contact").get(0).getAttribute("id");
    }

    @Test
    public void addRepliesWithTheNewId() throws Exception {
        Element reply = session.set("contact", "add", "<contact id=\"t1\"><name>Ann Lee</name></contact>");
        Element contact = items(reply, "contact").get(0);
        assertEquals("t1", contact.getAttribute("oldid"));
        assertFalse(contact.getAttribute("id").isEmpty());
    }

    @Test
    public void listsAllContacts() throws Exception {
        add();
        assertEquals("Ann Lee", text(session.get("contact", ""), "name"));
    }

    @Test
    public void listsAllContactsForSync() throws Exception {
        add();
        assertEquals("Ann Lee", text(session.get("contact", "<action>sync</action>"), "name"));
    }

    @Test
    public void countsContacts() throws Exception {
        add();
        assertEquals("1", text(session.get("contact", "<action>length</action>"), "length"));
    }

    @Test
    public void pagesCarryTheirToken() throws Exception {
        add();
        Element page = session.request("get", "<query ns=\"contact\" param=\"1|0|1|10\"/>");
        assertFalse(SessionClient.child(page, "response").getAttribute("param").isEmpty());
        assertEquals("Ann Lee", text(page, "name"));
    }

    @Test
    public void readsOneContact() throws Exception {
        String id = add();
        Element reply = session.get("contact", "<contact id=\"" + id + "\"/>");
        assertEquals("Lee", text(reply, "familyname"));
        assertEquals(1, items(reply, "contact").size());
    }

    @Test
    public void readsAContactsPhoto() throws Exception {
        String id = add();
        ContentValues photo = new ContentValues();
        photo.put(Data.RAW_CONTACT_ID, Long.parseLong(id));
        photo.put(Data.MIMETYPE, "vnd.android.cursor.item/photo");
        photo.put("data15", new byte[] {1, 2});
        session.phone.insert(Data.CONTENT_URI, photo);
        Element reply = session.get("contact", "<contact id=\"" + id + "\"><icon>-99</icon></contact>");
        assertEquals("AQI=", text(reply, "icondata"));
    }

    @Test
    public void listsAccounts() throws Exception {
        ContentValues account = new ContentValues();
        account.put(Settings.ACCOUNT_NAME, "a@x");
        account.put(Settings.ACCOUNT_TYPE, "com.google");
        account.put(Settings.SHOULD_SYNC, 1);
        session.phone.insert(Settings.CONTENT_URI, account);
        Element reply = session.get("account", "");
        assertEquals("a@x", text(reply, "name"));
        assertEquals("com.google", text(reply, "type"));
    }

    @Test
    public void updatesAContact() throws Exception {
        String id = add();
        String nameId = text(session.get("contact", "<contact id=\"" + id + "\"/>"), "nameid");
        session.set("contact", "update", "<contact id=\"" + id + "\"><nameid>" + nameId + "</nameid><name>Ann B</name>"
                + "<givenname>Ann</givenname><familyname>B</familyname></contact>");
        assertEquals("B", text(session.get("contact", "<contact id=\"" + id + "\"/>"), "familyname"));
    }

    @Test
    public void removesAContactAndRemovingNothingIsAnError() throws Exception {
        String id = add();
        assertEquals("response", session.set("contact", "remove", "<contact id=\"" + id + "\"/>").getAttribute("type"));
        assertEquals("0", text(session.get("contact", "<action>length</action>"), "length"));
        assertEquals("UnsupportedOperationException:set nothing",
                text(session.set("contact", "remove", "<contact id=\"99\"/>"), "error"));
    }
}
