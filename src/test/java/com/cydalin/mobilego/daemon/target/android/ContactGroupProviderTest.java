package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.Groups;

import com.cydalin.mobilego.DaemonHost;
import com.cydalin.mobilego.daemon.target.ContactGroup;
import com.cydalin.mobilego.daemon.target.Model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactGroupProviderTest {
    private ContactGroupProvider store;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        DaemonHost.registerPhone();
        store = new ContactGroupProvider(RuntimeEnvironment.getApplication());
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private String title(String id) {
        Cursor c = resolver.query(Groups.CONTENT_URI, new String[] { Groups.TITLE }, "_id=?", new String[] { id }, null);
        String title = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return title;
    }

    @Test
    public void listsOnlyGroupsThatAreNotDeleted() {
        for (int deleted = 0; deleted < 2; deleted++) {
            ContentValues v = new ContentValues();
            v.put(Groups.TITLE, "G" + deleted);
            v.put(Groups.ACCOUNT_NAME, "a@x");
            v.put(Groups.DELETED, deleted);
            resolver.insert(Groups.CONTENT_URI, v);
        }
        Model[] all = store.getAll();
        assertEquals(ContactGroup[].class, all.getClass());
        assertEquals(1, all.length);
        assertEquals("G0", ((ContactGroup) all[0]).name);
        assertEquals("a@x", ((ContactGroup) all[0]).accountName);
    }

    @Test
    public void addsUpdatesAndRemovesAGroup() {
        ContactGroup group = new ContactGroup();
        group.setId("tmp");
        group.name = "Friends";
        group.accountName = "a@x";
        group.accountType = "com.google";
        assertEquals(1, store.add(group));
        ContactGroup stored = group.getStored();
        assertEquals("tmp", stored.getOldId());
        assertEquals("Friends", title(stored.getId()));

        ContactGroup change = new ContactGroup();
        change.setId(stored.getId());
        change.name = "Family";
        assertEquals(1, store.update(change));
        assertEquals("Family", title(stored.getId()));

        assertEquals(1, store.remove(change));
        assertNull(title(stored.getId()));
        assertEquals(0, store.remove(change));
    }
}
