package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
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
}
