package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.items;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** ns=contactgroup and ns=datamember through a session. */
@RunWith(RobolectricTestRunner.class)
public class ContactGroupCommandTest {
    @Rule
    public final SessionClient session = new SessionClient();

    private String add(String title) throws Exception {
        Element reply = session.set("contactgroup", "add", "<contactgroup id=\"g1\"><name>" + title + "</name></contactgroup>");
        Element group = items(reply, "contactgroup").get(0);
        assertEquals("g1", group.getAttribute("oldid"));
        return group.getAttribute("id");
    }

    @Test
    public void addsUpdatesAndRemovesAGroup() throws Exception {
        String id = add("Friends");
        session.set("contactgroup", "update", "<contactgroup id=\"" + id + "\"><name>Work</name></contactgroup>");
        assertEquals("Work", text(session.get("contactgroup", ""), "name"));
        session.set("contactgroup", "remove", "<contactgroup id=\"" + id + "\"/>");
        assertEquals(0, items(session.get("contactgroup", ""), "contactgroup").size());
    }

    @Test
    public void readsADataMember() throws Exception {
        ContentValues raw = new ContentValues();
        raw.put("account_name", "a0");
        session.phone.insert(android.provider.ContactsContract.RawContacts.CONTENT_URI, raw);
        Element reply = session.get("datamember", "<datamember><type>contact</type></datamember>");
        assertEquals(1, items(reply, "item").size());
        Element page = session.request("get", "<query ns=\"datamember\" param=\"1|0|1|10\"><datamember><type>contact</type></datamember></query>");
        assertEquals("a0", new org.json.JSONObject(text(page, "item")).getString("account_name"));
        assertEquals("UnsupportedOperationException:get nothing", text(session.get("datamember", ""), "error"));
    }

    @Test
    public void writesADataMember() throws Exception {
        ContentValues raw = new ContentValues();
        raw.put("account_name", "a0");
        session.phone.insert(android.provider.ContactsContract.RawContacts.CONTENT_URI, raw);
        Element reply = session.set("datamember", "update", "<datamember id=\"1\"><type>contact</type><items>"
                + "<item id=\"t1\" type=\"data\">{\"mimetype\":\"vnd.android.cursor.item/phone_v2\",\"data1\":\"555\"}</item>"
                + "</items></datamember>");
        assertEquals("t1", items(reply, "item").get(0).getAttribute("oldid"));
        String id = items(reply, "item").get(0).getAttribute("id");
        session.set("datamember", "update", "<datamember id=\"1\"><type>contact</type><items>"
                + "<item id=\"" + id + "\" type=\"data\"/></items></datamember>");
        assertEquals(0, session.phone.query(android.provider.ContactsContract.Data.CONTENT_URI, null, null, null, null).getCount());
    }
}
