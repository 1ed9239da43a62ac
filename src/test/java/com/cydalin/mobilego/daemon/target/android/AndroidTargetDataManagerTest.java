package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.cydalin.mobilego.DaemonHost;
import com.cydalin.mobilego.daemon.target.DataItem;
import com.cydalin.mobilego.daemon.target.DataMember;
import com.cydalin.mobilego.daemon.target.DataType;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidTargetDataManagerTest {
    private AndroidTargetDataManager manager;
    private ContentResolver resolver;
    private final long[] raw = new long[3];

    @Before
    public void setUp() {
        DaemonHost.registerPhone();
        manager = new AndroidTargetDataManager(RuntimeEnvironment.getApplication());
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < raw.length; i++) {
            ContentValues v = new ContentValues();
            v.put(RawContacts.ACCOUNT_NAME, "a" + i);
            raw[i] = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, v));
        }
    }

    private static DataMember member(DataType type, String id) {
        DataMember m = new DataMember();
        m.type = type;
        m.setId(id);
        return m;
    }

    @Test
    public void queriesTheRowsOfAKindOrOneRow() throws Exception {
        DataMember all = manager.queryMember(member(DataType.contact, null));
        assertEquals(3, all.items.size());
        DataItem second = all.items.get(1);
        assertEquals(String.valueOf(raw[1]), second.getId());
        assertEquals("a1", new JSONObject(second.value).getString("account_name"));

        DataMember one = manager.queryMember(member(DataType.contact, String.valueOf(raw[2])));
        assertEquals(1, one.items.size());
        assertNull(manager.queryMember(member(null, null)));
    }

    @Test
    public void writesItemsUnderTheMemberAndRepliesWithTheirIds() throws Exception {
        DataMember m = member(DataType.contact, String.valueOf(raw[0]));
        m.items = new ArrayList<DataItem>();
        DataItem phone = new DataItem();
        phone.setType("data");
        phone.setId("t1");
        phone.value = "{\"mimetype\":\"vnd.android.cursor.item/phone_v2\",\"data1\":\"555\"}";
        m.items.add(phone);
        DataItem bad = new DataItem();
        bad.setType("nothing");
        bad.setId("t2");
        bad.value = "{}";
        m.items.add(bad);
        assertEquals(1, manager.setMember(m));

        DataItem reply = m.getChild().items.get(0);
        assertEquals("t1", reply.getOldId());
        Cursor c = resolver.query(Data.CONTENT_URI, new String[] { "_id", "raw_contact_id", "data1" }, null, null, null);
        c.moveToFirst();
        assertEquals(reply.getId(), c.getString(0));
        assertEquals(raw[0], c.getLong(1));
        assertEquals("555", c.getString(2));
        c.close();
        assertEquals("t2", m.getChild().items.get(1).getId());
        assertTrue(m.getChild().items.get(1).error != null);

        // A numbered row with a value is updated.
        DataMember again = member(DataType.data, null);
        again.items = new ArrayList<DataItem>();
        DataItem update = new DataItem();
        update.type = DataType.data;
        update.setId(reply.getId());
        update.value = "{\"data1\":\"556\"}";
        again.items.add(update);
        assertEquals(1, manager.setMember(again));
        String row = manager.queryMember(member(DataType.data, reply.getId())).items.get(0).value;
        assertEquals("556", new JSONObject(row).getString("data1"));
    }
}
