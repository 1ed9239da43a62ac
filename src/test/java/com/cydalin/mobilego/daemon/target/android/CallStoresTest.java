package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cydalin.mobilego.DaemonHost;
import com.cydalin.mobilego.daemon.target.BlockedInfo;
import com.cydalin.mobilego.daemon.target.CallLogEntry;
import com.cydalin.mobilego.daemon.target.android.file.StringRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallStoresTest {
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DaemonHost.registerPhone();
    }

    private static StringRecord call(String id, String number, String date) {
        StringRecord entry = new StringRecord();
        entry.setCallId(id);
        entry.setName("Ann");
        entry.setNumber(number);
        entry.setDate(date);
        entry.setDuration("60");
        entry.setType("1");
        entry.setCountryIso("us");
        return entry;
    }

    @Test
    public void aCallLogEntryIsAddedListedAndRemoved() {
        AndroidCallLogStore store = new AndroidCallLogStore(context);
        StringRecord older = call("c1", "555", "1000");
        assertEquals(1, store.add(older));
        assertEquals(1, store.add(call("c2", "556", "2000")));

        assertEquals("c1", older.getOldId());
        assertEquals(2, store.count());
        CallLogEntry[] all = store.getAll();
        StringRecord newest = (StringRecord) all[0];
        assertEquals("556", newest.getNumber());
        assertEquals("2000", newest.getDate());
        assertEquals("60", newest.getDuration());
        assertEquals("Ann", newest.getName());
        assertEquals("us", newest.getCountryIso());
        assertEquals(older.getId(), all[1].getId());

        assertEquals(1, store.remove(all[1]));
        assertEquals(1, store.count());
        assertEquals(1, store.removeAll());
        assertEquals(0, store.getAll().length);
    }

    @Test
    public void aBlockedNumberIsAddedListedAndRemoved() {
        AndroidBlockList list = new AndroidBlockList(context);
        BlockedInfo item = new BlockedInfo();
        item.setValue("c1");
        item.originalNumber = "555 1234";
        item.encryptedNumber = "+15551234";
        assertEquals(1, list.add(item));
        BlockedInfo other = new BlockedInfo();
        other.originalNumber = "999";
        list.add(other);

        assertEquals("c1", item.getOldId());
        BlockedInfo[] all = list.toArray();
        assertEquals(2, all.length);
        assertEquals(item.getId(), all[0].getId());
        assertEquals("555 1234", all[0].originalNumber);
        assertEquals("+15551234", all[0].encryptedNumber);

        assertEquals(1, list.remove(all[0]));
        assertEquals("999", list.toArray()[0].originalNumber);
        assertEquals(1, list.removeAll());
        assertEquals(0, list.toArray().length);
    }
}
