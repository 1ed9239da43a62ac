package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.cydalin.mobilego.DaemonHost;
import com.cydalin.mobilego.daemon.converter.ContactSerializer;
import com.cydalin.mobilego.daemon.converter.XmlConverter;
import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.Contact;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.Phone;
import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RawContactStoreTest {
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final String ORG = ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE;
    private RawContactStore store;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        DaemonHost.registerPhone();
        store = new RawContactStore(RuntimeEnvironment.getApplication());
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** A contact as the client sends it, read by the real serializer. */
    private static Contact parse(String xml) {
        XStream x = XmlConverter.newXStream();
        x.alias("contact", Contact.class);
        x.registerConverter(new ContactSerializer());
        return (Contact) x.fromXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private Contact fetch(long rawId) {
        Contact key = new Contact();
        key.setRowId(rawId);
        return store.fetchContact(key);
    }

    private long insert(Uri uri, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof String) {
                v.put((String) pairs[i], (String) pairs[i + 1]);
            } else {
                v.put((String) pairs[i], ((Number) pairs[i + 1]).longValue());
            }
        }
        return ContentUris.parseId(resolver.insert(uri, v));
    }

    private List<String> column(String column, String selection) {
        List<String> values = new ArrayList<String>();
        Cursor c = resolver.query(Data.CONTENT_URI, new String[] { column }, selection, null, Data._ID);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    private static List<String> numbers(Contact c) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; c.phones != null && i < c.phones.size(); i++) {
            values.add(c.phones.get(i).number);
        }
        return values;
    }

    @Test
    public void addedContactReadsBackWithNamePhonesEmailsAndGroups() {
        long group = insert(Groups.CONTENT_URI, Groups.TITLE, "Friends", Groups.DELETED, 0);
        Contact c = parse("<contact id=\"t0\"><givenname>Ann</givenname><familyname>Lee</familyname>"
                + "<number><item id=\"t1\" name=\"2\">555</item><item id=\"t2\" name=\"1\" primary=\"1\">777</item></number>"
                + "<email><item id=\"t3\" name=\"1\">a@x</item></email>"
                + "<groups><item id=\"t4\">" + group + "</item></groups></contact>");
        assertEquals(1, store.insertItem(c));

        Contact back = fetch(c.getValueAsLong());
        assertEquals("Ann", back.name.givenName);
        assertEquals("Lee", back.name.familyName);
        assertEquals(List.of("555", "777"), numbers(back));
        assertEquals("2", back.phones.get(0).label);
        assertEquals(Integer.valueOf(1), back.phones.get(1).primaryRank);
        assertEquals("a@x", back.emails.get(0).number);
        assertEquals(String.valueOf(group), back.groups.get(0).text);

        // The reply pairs every client id with the row id it got.
        Contact stored = c.getStored();
        assertEquals("t0", stored.getOldId());
        assertEquals(String.valueOf(c.getValueAsLong()), stored.getId());
        assertEquals("t1", stored.phones.get(0).getOldId());
        assertEquals(back.phones.get(0).getId(), stored.phones.get(0).getId());
        assertEquals("t4", stored.groups.get(0).getOldId());
        assertEquals(back.name.getId(), stored.name.getId());
    }

    @Test
    public void batchItemsDoNotCarryValuesIntoTheNextAndEmptyItemsAreSkipped() {
        Contact c = parse("<contact id=\"t0\"><organization>"
                + "<item id=\"t1\" name=\"1\"><company>Acme</company><title>Boss</title></item>"
                + "<item id=\"t2\" name=\"2\"><company>Beta</company></item></organization>"
                + "<number><item id=\"t3\" name=\"2\"></item><item id=\"t4\" name=\"2\">555</item></number></contact>");
        store.insertItem(c);
        assertEquals(List.of("Boss"), column("data4", "mimetype='" + ORG + "' AND data4 IS NOT NULL"));
        assertEquals(List.of("Acme", "Beta"), column("data1", "mimetype='" + ORG + "'"));
        assertEquals(List.of("555"), column("data1", "mimetype='" + PHONE + "'"));
        assertEquals("t4", c.getStored().phones.get(0).getOldId());
    }

    @Test
    public void updateAppliesEachItemsState() {
        Contact c = parse("<contact id=\"t0\"><number><item id=\"t1\" name=\"2\">555</item>"
                + "<item id=\"t2\" name=\"2\">777</item></number></contact>");
        store.insertItem(c);
        String id = c.getId();
        String keep = c.phones.get(0).getId();
        String drop = c.phones.get(1).getId();
        Contact change = parse("<contact id=\"" + id + "\"><number>"
                + "<item id=\"" + keep + "\" state=\"=\" name=\"2\">556</item>"
                + "<item id=\"" + drop + "\" state=\"-\">777</item>"
                + "<item id=\"t9\" state=\"+\" name=\"3\">888</item></number></contact>");
        assertEquals(3, store.updateItem(change));
        assertEquals(List.of("556", "888"), numbers(fetch(c.getValueAsLong())));
        Contact stored = change.getStored();
        assertEquals(id, stored.getId());
        assertEquals("t9", stored.phones.get(0).getOldId());
    }

    @Test
    public void removesTheGivenContactsOrAll() {
        Contact[] three = new Contact[3];
        for (int i = 0; i < 3; i++) {
            three[i] = parse("<contact id=\"t" + i + "\"><givenname>N" + i + "</givenname></contact>");
            store.insertItem(three[i]);
        }
        assertEquals(2, store.deleteItems(new Contact[] { three[0], three[2] }));
        assertNull(fetch(three[0].getValueAsLong()));
        assertEquals("N1", fetch(three[1].getValueAsLong()).name.givenName);
        assertEquals(1, store.deleteAll());
        assertNull(fetch(three[1].getValueAsLong()));
    }

    @Test
    public void removingTheOnlyRawContactOfAContactRemovesThatContact() {
        long ann = insert(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME, "Ann");
        long bo = insert(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME, "Bo");
        Contact raw = new Contact();
        raw.setRowId(insert(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID, ann));
        insert(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID, bo);

        store.deleteItem(raw);
        Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts._ID },
                null, null, null);
        List<Long> left = new ArrayList<Long>();
        while (c.moveToNext()) {
            left.add(c.getLong(0));
        }
        c.close();
        assertEquals(List.of(bo), left);
    }

    /** Raw contacts as the device has them, with a name and a phone each; the last one deleted. */
    private long[] seed(int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = insert(RawContacts.CONTENT_URI, RawContacts.DELETED, i == count - 1 ? 1 : 0);
            insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, ids[i], Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "data1", "N" + i);
            insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, ids[i], Data.MIMETYPE, PHONE, "data1", "55" + i, "data2", 2);
        }
        return ids;
    }

    @Test
    public void listsSummaryOrFullContactsAndCountsThemWithoutDeleted() {
        long[] ids = seed(3);
        insert(Data.CONTENT_URI, Data.RAW_CONTACT_ID, ids[0], Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, "data1", "ann", "data5", 5);
        ContentValues photo = new ContentValues();
        photo.put(Data.RAW_CONTACT_ID, ids[0]);
        photo.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        photo.put("data15", new byte[] { 1, 2 });
        long photoId = ContentUris.parseId(resolver.insert(Data.CONTENT_URI, photo));

        assertEquals(2, store.countContacts());
        Contact[] summary = store.readContacts(true);
        assertEquals(2, summary.length);
        assertEquals(List.of("551"), numbers(summary[1]));
        assertNull(summary[0].ims);
        assertNull(summary[0].photo.photoData);

        Contact[] full = store.readContacts(false);
        assertEquals("N0", full[0].name.displayName);
        assertEquals("5", full[0].ims.get(0).label);
        assertArrayEquals(new byte[] { 1, 2 }, full[0].photo.photoData);

        Contact key = new Contact();
        key.setValue(String.valueOf(ids[0]));
        Contact withPhoto = store.fetchPhoto(key);
        assertEquals(String.valueOf(photoId), withPhoto.photo.getId());
        assertArrayEquals(new byte[] { 1, 2 }, withPhoto.photo.photoData);
    }

    @Test
    public void sendsContactsPageByPage() {
        seed(6);
        final List<String> pages = new ArrayList<String>();
        store.writeContacts(new AppListCallback() {
            public int getPageSize() {
                return 2;
            }

            public int getPageCount(int total) {
                return (total + 1) / 2;
            }

            public void onPage(int index, int count, Model[] page) {
                pages.add(index + "/" + count + ":" + page.length + ":" + ((Contact) page[0]).phones.get(0).number);
            }

            public void onError(int error) {
            }
        }, true);
        assertEquals(List.of("0/3:2:550", "1/3:2:552", "2/3:1:554"), pages);
    }

    @Test
    public void listsSettingsAccountsAndTheDevicesOthers() {
        insert(ContactsContract.Settings.CONTENT_URI, "account_name", "a@x", "account_type", "com.google", "should_sync", 1);
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("b@y", "com.other"));
        Phone[] accounts = store.getAccounts();
        assertEquals(2, accounts.length);
        assertEquals("a@x", accounts[0].accountName);
        assertEquals(1, accounts[0].shouldSync);
        assertEquals("com.other", accounts[1].accountType);
        assertEquals(0, accounts[1].shouldSync);
    }

    @Test
    public void listsASettingsAccountWithoutAName() {
        // the phone's local account has no name
        insert(ContactsContract.Settings.CONTENT_URI, "account_type", "local", "should_sync", 1);
        insert(ContactsContract.Settings.CONTENT_URI, "account_name", "a@x", "account_type", "com.google", "should_sync", 1);
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("b@y", "com.other"));
        Phone[] accounts = store.getAccounts();
        assertEquals(3, accounts.length);
        assertNull(accounts[0].accountName);
        assertEquals("local", accounts[0].accountType);
        assertEquals("a@x", accounts[1].accountName);
        assertEquals("b@y", accounts[2].accountName);
    }
}
