/*
 * Reads, writes and deletes Android contacts through the Contacts provider, one Contact model per
 * raw contact. A read first loads the filtered RawContacts rows ordered by _id. It then walks one
 * Data cursor ordered by raw_contact_id alongside them and passes each matching row to
 * applyDataRow, which dispatches on MIME type to a per-kind handler. An insert writes the raw
 * contact row directly and then applies all its data rows in one batch, while an update goes field
 * by field through the handlers. Most entry points reload the inherited contentResolver from
 * context first; fetchPhoto and getAccounts use the field as it stands.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.Settings;
import android.provider.MediaStore;

import com.cydalin.mobilego.daemon.target.AddressData;
import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.ChangeRecord;
import com.cydalin.mobilego.daemon.target.ChangeType;
import com.cydalin.mobilego.daemon.target.Contact;
import com.cydalin.mobilego.daemon.target.ContactPhoto;
import com.cydalin.mobilego.daemon.target.ContactStore;
import com.cydalin.mobilego.daemon.target.LabeledData;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.NameData;
import com.cydalin.mobilego.daemon.target.Organization;
import com.cydalin.mobilego.daemon.target.Phone;
import com.cydalin.mobilego.daemon.target.Ranked;
import com.cydalin.mobilego.daemon.target.SimpleItem;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import java.util.ArrayList;

/**
 * The fields contentResolver, context and sdkVersion used throughout come from CalendarDataAccess;
 * every handler below is built with a reference back to this store.
 */
public class RawContactStore extends CalendarDataAccess implements ContactStore {
    /**
     * Column order is part of the contract: queryRawContacts and fetchContact read these by index,
     * 0 for _id through 8 for dirty, so inserting or reordering a column shifts every read.
     */
    private final String rawContactColumns[] = { "_id", "contact_id", "starred", "custom_ringtone", "account_name", "account_type", "sourceid",
            "version", "dirty", };
    /**
     * Index layout relied on elsewhere: 0 is the data row _id, 1 to 10 are data1 to data10, 11 is
     * raw_contact_id, 12 is mimetype, 13 and 14 are the primary flags and 15 is data15 (the photo
     * blob). Handlers receive cursors built from this projection.
     */
    private final String dataColumns[] = { "_id", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10",
            "raw_contact_id", "mimetype", "is_primary", "is_super_primary", "data15" };
    /**
     * fetchPhoto reads these by index: 0 row id, 1 photo blob, 2 is_primary, 3 is_super_primary.
     */
    private final String photoColumns[] = { "_id", "data15", "is_primary", "is_super_primary" };

    /**
     * SQL selection used only by queryRawContacts and countContacts, so those two always agree on
     * which raw contacts exist; fetchContact, deleteAll and deleteContacts ignore it.
     */
    private String rawContactFilter;
    private NameHandler nameHandler;
    private PhotoHandler photoHandler;
    private PhoneDataHandler phoneHandler;
    private EmailHandler emailHandler;
    private ImHandler imHandler;
    private EventHandler eventHandler;
    private PostalHandler postalHandler;
    private OrganizationDataHandler organizationHandler;
    private GroupHandler groupHandler;
    private WebsiteDataHandler websiteHandler;
    private NicknameMapper nicknameHandler;
    private NoteMapper noteHandler;
    private SipDataHandler sipHandler;

    public RawContactStore(Context context) {
        super(context);
        // On two manufacturers the filter also hides the raw contact with _id 1 when it belongs to
        // that vendor's local account type, built as NOT (_id=1 AND account_type='...') AND
        // deleted<>1; on all others only rows flagged deleted are hidden.
        String manufacturer = android.os.Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase("HTC")) {
            rawContactFilter = "NOT (" + RawContacts._ID + "=1 AND " + RawContacts.ACCOUNT_TYPE + "='" + "DeviceOnly" + "') AND "
                    + RawContacts.DELETED + "<>1";
        } else if (manufacturer.equalsIgnoreCase("Sony Ericsson")) {
            rawContactFilter = "NOT (" + RawContacts._ID + "=1 AND " + RawContacts.ACCOUNT_TYPE + "='" + "com.sonyericsson.localcontacts"
                    + "') AND " + RawContacts.DELETED + "<>1";
        } else {
            rawContactFilter = RawContacts.DELETED + "<>1";
        }

        nameHandler = new NameHandler(this);
        photoHandler = new PhotoHandler(this);
        phoneHandler = new PhoneDataHandler(this);
        emailHandler = new EmailHandler(this);
        imHandler = new ImHandler(this);
        eventHandler = new EventHandler(this);
        postalHandler = new PostalHandler(this);
        organizationHandler = new OrganizationDataHandler(this);
        groupHandler = new GroupHandler(this);
        websiteHandler = new WebsiteDataHandler(this);
        nicknameHandler = new NicknameMapper(this);
        noteHandler = new NoteMapper(this);
        // The SIP handler is only built on API level 9 and above. sipHandler stays null
        // otherwise, so every use of it below must check for null first.
        if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
            sipHandler = new SipDataHandler(this);
        }
    }

    /**
     * Merges one Data row into target according to its MIME type; rows with a null MIME type are
     * ignored. In both modes only one name and one photo are kept, the current one being replaced
     * when Ranked.compare(current, new) is negative. With primaryMode set, the photo blob is not
     * loaded, phones and emails are appended only when isPreferred accepts them, a single event
     * slot is overwritten, only the first nickname is kept, and IM, postal, organization, website,
     * note and SIP rows are dropped. Otherwise every row of a known kind is appended.
     */
    private void applyDataRow(Cursor cursor, Contact target, String mimeType, boolean primaryMode) {
        if (mimeType != null) {
            // 读取常用的属性
            final long rowId = cursor.getLong(0);
            if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                // 名字（唯一）
                final NameData data = nameHandler.fromCursor(cursor, rowId);
                if (target.name == null || Ranked.compare(target.name, data) < 0) {
                    target.name = data;
                }
            } else if (Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
                // 头像（唯一）
                ContactPhoto data = new ContactPhoto();
                data.setRowId(rowId);
                // The ranks must be read before the comparison below, because Ranked.compare
                // decides on them.
                readPrimaryFlags(cursor, data);
                if (target.photo == null || Ranked.compare(target.photo, data) < 0) {
                    // The blob in column 15 is read only for the photo actually kept and only in
                    // full mode, so a primary-mode photo carries its row id and ranks but no
                    // image; fetchPhoto can load the image later.
                    if (!primaryMode) {
                        data.photoData = cursor.getBlob(15);
                    }
                    target.photo = data;
                }
            } else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimeType)) {
                // 分组
                SimpleItem data = groupHandler.fromCursor(cursor, rowId);
                // A null from the group handler means no membership item is added for this row.
                if (data != null) {
                    target.groups = target.appendItem(target.groups, data);
                }
            } else {
                if (primaryMode) {
                    if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // 电话
                        LabeledData data = phoneHandler.fromCursor(cursor, rowId);
                        // A phone is appended only when the list is still empty or when
                        // Ranked.compare ranks the list's first entry below this row.
                        if (isPreferred(target.phones, data)) {
                            target.phones = target.appendItem(target.phones, data);
                        }
                    } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // Email
                        LabeledData data = emailHandler.fromCursor(cursor, rowId);
                        if (isPreferred(target.emails, data)) {
                            target.emails = target.appendItem(target.emails, data);
                        }
                    } else if (Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // 联系事件（唯一）
                        LabeledData data = eventHandler.fromCursor(cursor, rowId);
                        if (eventHandler.accepts(data)) {
                            // Each accepted event overwrites slot 0, so after the scan the list
                            // holds the last accepted event row seen for this contact.
                            if (target.events != null && target.events.size() > 0) {
                                target.events.set(0, data);
                            } else {
                                target.events = target.appendItem(target.events, data);
                            }
                        }
                    } else if (Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // 别名(唯一）
                        if (target.nicknames == null || target.nicknames.size() == 0) {
                            SimpleItem data = nicknameHandler.fromCursor(cursor, rowId);
                            target.nicknames = target.appendItem(target.nicknames, data);
                        }
                    }
                } else {
                    if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // 电话
                        LabeledData data = phoneHandler.fromCursor(cursor, rowId);
                        target.phones = target.appendItem(target.phones, data);
                    } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // Email
                        LabeledData data = emailHandler.fromCursor(cursor, rowId);
                        target.emails = target.appendItem(target.emails, data);
                    } else if (Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // IM
                        LabeledData data = imHandler.fromCursor(cursor, rowId);
                        target.ims = target.appendItem(target.ims, data);
                    } else if (Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // 联系事件
                        LabeledData data = eventHandler.fromCursor(cursor, rowId);
                        target.events = target.appendItem(target.events, data);
                    } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // 地址
                        AddressData data = postalHandler.fromCursor(cursor, rowId);
                        target.postals = target.appendItem(target.postals, data);
                    } else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // 组织
                        Organization data = organizationHandler.fromCursor(cursor, rowId);
                        target.organizations = target.appendItem(target.organizations, data);
                    } else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // 网址
                        SimpleItem data = websiteHandler.fromCursor(cursor, rowId);
                        target.websites = target.appendItem(target.websites, data);
                    } else if (Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // 别名
                        SimpleItem data = nicknameHandler.fromCursor(cursor, rowId);
                        target.nicknames = target.appendItem(target.nicknames, data);
                    } else if (Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // 备注
                        SimpleItem data = noteHandler.fromCursor(cursor, rowId);
                        target.notes = target.appendItem(target.notes, data);
                    } else if (sipHandler != null && sipHandler.getMimeType().equals(mimeType)) {
                        // sip地址
                        SimpleItem data = sipHandler.fromCursor(cursor, rowId);
                        target.sips = target.appendItem(target.sips, data);
                    }
                }
            }
        }
    }

    /**
     * Reads is_primary and is_super_primary from columns 13 and 14, so any cursor passed here must
     * follow the dataColumns layout.
     */
    void readPrimaryFlags(Cursor cursor, Ranked target) {
        target.primaryRank = cursor.getInt(13);
        target.secondaryRank = cursor.getInt(14);
    }

    /**
     * A null rank leaves its key out of values entirely, so an update through these values does
     * not change the stored flag.
     */
    void writePrimaryFlags(Ranked target, ContentValues values) {
        if (target.primaryRank != null) {
            values.put(Data.IS_PRIMARY, target.primaryRank);
        }
        if (target.secondaryRank != null) {
            values.put(Data.IS_SUPER_PRIMARY, target.secondaryRank);
        }
    }

    /**
     * Returns true for a null or empty list. Otherwise it compares only against element 0, not
     * against every entry already held.
     */
    private boolean isPreferred(ArrayList<LabeledData> items, Ranked target) {
        return (items == null || items.size() <= 0) ? true : Ranked.compare(items.get(0), target) < 0;
    }

    /**
     * Returns null, not an empty list, when the cursor is null or has no rows. The ascending _id
     * order is required by the merge loops in writeContacts and readContacts, which assume the
     * Data cursor is sorted the same way.
     */
    private ArrayList<Contact> queryRawContacts() {
        ArrayList<Contact> contacts = null;

        Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI, rawContactColumns, rawContactFilter, null, RawContacts._ID);
        if (cursor != null && cursor.moveToFirst()) {
            contacts = new ArrayList<Contact>(cursor.getCount());
            do {
                long rowId = cursor.getLong(0);
                Contact contact = new Contact();
                contact.setRowId(rowId);
                contact.contactId = cursor.getString(1);
                contact.starred = cursor.getString(2);
                contact.customRingtone = cursor.getString(3);
                contact.accountName = cursor.getString(4);
                contact.accountType = cursor.getString(5);
                contact.sourceId = cursor.getString(6);
                contact.version = cursor.getString(7);
                contact.dirty = cursor.getString(8);
                contacts.add(contact);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return contacts;
    }

    @Override
    public int deleteAll() {
        // This deletes every raw contact with a positive _id, without applying rawContactFilter.
        // As a sync adapter the rows are removed, not only flagged as deleted.
        contentResolver = context.getContentResolver();
        Uri uri = Uri.parse(RawContacts.CONTENT_URI.toString() + "?caller_is_syncadapter=true");
        return contentResolver.delete(uri, RawContacts._ID + " > 0", null);
    }

    @Override
    public int insertItem(Model item) {
        // The cast throws ClassCastException for any Model that is not a Contact.
        return insertContact((Contact) item);
    }

    /**
     * Builds a single IN selection from each contact's row id, so ids 3 and 7 give "3,7," and,
     * after the trailing comma is cut, "_id in (3,7)". The delete goes through the plain
     * RawContacts URI without the sync adapter flag, and the return value is the provider's count
     * of affected rows.
     */
    public int deleteContacts(Contact[] contacts) {
        int result = 0;

        if (contacts != null) {
            contentResolver = context.getContentResolver();
            String selection = "";
            for (Contact contact : contacts) {
                selection += String.valueOf(contact.getValueAsLong()) + ",";
            }
            selection = "_id in (" + selection.substring(0, selection.length() - 1) + ")";
            Uri uri = RawContacts.CONTENT_URI;
            result = contentResolver.delete(uri, selection, null);
        }
        return result;
    }

    @Override
    public int deleteItems(Model[] items) {
        // The array itself must be a Contact[] at run time; a Model[] holding Contacts still fails
        // this cast.
        return deleteContacts((Contact[]) items);
    }

    @Override
    public Contact fetchContact(Contact item) {
        Contact rawContact = null;
        contentResolver = context.getContentResolver();
        long rowId = item.getValueAsLong();
        Uri rawUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rowId);
        Cursor rawContactCursor = contentResolver.query(rawUri, rawContactColumns, null, null, null);
        if (rawContactCursor != null && rawContactCursor.moveToFirst()) {
            rawContact = new Contact();
            rawContact.setRowId(rowId);
            rawContact.contactId = rawContactCursor.getString(1);
            rawContact.starred = rawContactCursor.getString(2);
            rawContact.customRingtone = rawContactCursor.getString(3);
            rawContact.accountName = rawContactCursor.getString(4);
            rawContact.accountType = rawContactCursor.getString(5);
            rawContact.sourceId = rawContactCursor.getString(6);
            rawContact.version = rawContactCursor.getString(7);
            rawContact.dirty = rawContactCursor.getString(8);
            if (rawContactCursor != null) {
                rawContactCursor.close();
            }

            String selection = Data.RAW_CONTACT_ID + "=" + rowId;
            Cursor dataCursor = contentResolver.query(Data.CONTENT_URI, dataColumns, selection, null, Data._ID);
            if (dataCursor != null && dataCursor.moveToFirst()) {

                // beginBatch and endBatch bracket every Data scan in this class, so the group
                // handler sees all membership rows of one read between the two calls.
                groupHandler.beginBatch();
                do {
                    String mimeType = dataCursor.getString(12);
                    applyDataRow(dataCursor, rawContact, mimeType, false);
                } while (dataCursor.moveToNext());
                groupHandler.endBatch();
            }
            if (dataCursor != null) {
                dataCursor.close();
            }
        } else if (rawContactCursor != null) {
            rawContactCursor.close();
        }
        return rawContact;
    }

    @Override
    public void writeContacts(AppListCallback callback, boolean noLargeObject) {
        contentResolver = context.getContentResolver();
        ArrayList<Contact> rawContacts = queryRawContacts();

        int rawCount = (rawContacts == null) ? 0 : rawContacts.size();
        if (rawCount > 0) {
            int pageCount = callback.getPageCount(rawCount);
            int pageSize = callback.getPageSize();
            Cursor dataCursor = contentResolver.query(Data.CONTENT_URI, dataColumns, null, null, Data.RAW_CONTACT_ID);
            if (dataCursor != null && dataCursor.moveToFirst()) {
                groupHandler.beginBatch();
                int pageIndex = 0;
                int rowCount = dataCursor.getCount();
                ArrayList<Contact> page = new ArrayList<Contact>(pageSize);
                while (rawContacts.size() > 0) {
                    // 可考虑优化读取mimeType放到外循环
                    Contact contact = rawContacts.get(0);
                    long rawId = contact.getValueAsLong();

                    // A false moveToNext on the last row leaves the position equal to rowCount, so
                    // later contacts skip this loop and keep only their raw contact fields.
                    while (dataCursor.getPosition() < rowCount) {
                        long dataRawId = dataCursor.getLong(11);
                        if (rawId == dataRawId) {
                            String mimeType = dataCursor.getString(12);
                            applyDataRow(dataCursor, contact, mimeType, noLargeObject);
                        } else if (rawId < dataRawId) {
                            break;
                        }

                        if (!dataCursor.moveToNext()) {
                            break;
                        }
                    }
                    page.add(contact);
                    // Removing from the head keeps index 0 as the current contact; each removal
                    // shifts the remaining elements of the ArrayList.
                    rawContacts.remove(0);
                    if (page.size() >= pageSize) {
                        callback.onPage(pageIndex++, pageCount, page.toArray(new Contact[0]));
                        page.clear();
                        if (pageIndex >= pageCount) {
                            break;
                        }
                    }
                }

                if (dataCursor != null) {
                    dataCursor.close();
                }
                groupHandler.endBatch();

                // The last partial page is always reported with index pageCount - 1. For example,
                // with 25 contacts, a page size of 10 and 3 batches, the pages go out as 0, 1 and
                // then 2 holding 5 contacts.
                if (page.size() > 0) {
                    callback.onPage(pageCount - 1, pageCount, page.toArray(new Contact[0]));
                    page.clear();
                }
                return;
            }

            if (dataCursor != null) {
                dataCursor.close();
            }
        }

        // Reached when there are no raw contacts or the Data cursor is null or empty. Exactly one
        // raw contact is sent alone as page 0 of 1 without data rows; zero, or more than one,
        // gives a single onPage(0, 0, null).
        if (rawCount == 1) {
            callback.onPage(0, 1, new Contact[] { rawContacts.get(0) });
        } else {
            callback.onPage(0, 0, null);
        }
    }

    @Override
    public Contact[] readContacts(boolean noLargeObject) {
        Contact[] result = null;
        contentResolver = context.getContentResolver();
        ArrayList<Contact> rawContacts = queryRawContacts();

        int rawCount = (rawContacts == null) ? 0 : rawContacts.size();
        if (rawCount > 0) {
            Cursor dataCursor = contentResolver.query(Data.CONTENT_URI, dataColumns, null, null, Data.RAW_CONTACT_ID);
            if (dataCursor != null && dataCursor.moveToFirst()) {
                groupHandler.beginBatch();
                int rowCount = dataCursor.getCount();
                ArrayList<Contact> contacts = new ArrayList<Contact>(rawCount);
                while (rawContacts.size() > 0) {
                    // 可考虑优化读取mimeType放到外循环
                    Contact contact = rawContacts.get(0);
                    long rawId = contact.getValueAsLong();

                    while (dataCursor.getPosition() < rowCount) {
                        long dataRawId = dataCursor.getLong(11);
                        if (rawId == dataRawId) {
                            String mimeType = dataCursor.getString(12);
                            applyDataRow(dataCursor, contact, mimeType, noLargeObject);
                        } else if (rawId < dataRawId) {
                            break;
                        }

                        if (!dataCursor.moveToNext()) {
                            break;
                        }
                    }
                    contacts.add(contact);
                    rawContacts.remove(0);
                }

                if (dataCursor != null) {
                    dataCursor.close();
                }
                groupHandler.endBatch();

                // An empty list leaves result null, so callers see null rather than a zero-length
                // array.
                if (contacts.size() > 0) {
                    result = contacts.toArray(new Contact[0]);
                    contacts.clear();
                }
                return result;
            }

            if (dataCursor != null) {
                dataCursor.close();
            }
        }

        // As in writeContacts, when the Data cursor yields nothing, a lone raw contact is returned
        // without data, and any other count returns null.
        if (rawCount == 1) {
            result = new Contact[] { rawContacts.get(0) };
        }

        return result;
    }

    @Override
    public int countContacts() {
        contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[] { "_id" }, rawContactFilter, null, null);
        int rowCount = 0;
        if (cursor != null) {
            rowCount = cursor.getCount();
            cursor.close();
        }
        return rowCount;
    }

    @Override
    public int updateItem(Model item) {
        return updateContact((Contact) item);
    }

    @Override
    public Contact fetchPhoto(Contact item) {
        Contact result = null;
        String rowId = item.getValue();
        if (rowId != null) {
            result = new Contact();
            result.setValue(rowId);
            Cursor cursor = contentResolver
                    .query(Data.CONTENT_URI, photoColumns, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", new String[] { rowId,
                            Photo.CONTENT_ITEM_TYPE }, Data.IS_SUPER_PRIMARY + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                long photoRowId = cursor.getLong(0);
                ContactPhoto photo = new ContactPhoto();
                photo.setRowId(photoRowId);
                photo.photoData = cursor.getBlob(1);
                photo.primaryRank = cursor.getInt(2);
                photo.secondaryRank = cursor.getInt(3);
                result.photo = photo;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Inserts the raw contact row directly to obtain its id, then queues one insert per data item
     * and applies them all in one batch. It returns 1 when both steps succeed and 0 otherwise.
     * When the raw insert returns null, done stays false and the empty operation list is still
     * passed to applyBatch.
     */
    public int insertContact(Contact contact) {
        ContentValues values = new ContentValues();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ArrayList<ChangeRecord> changes = new ArrayList<ChangeRecord>();

        // 保存RawContact变化的属性
        putIfPresent(values, RawContacts.STARRED, contact.starred);
        putIfPresent(values, RawContacts.CUSTOM_RINGTONE, contact.customRingtone);
        // 保存账户变化
        putAccountFieldsIfPresent(contact, values);
        // AGGREGATION_MODE_DISABLED stops the provider from joining this raw contact into another
        // aggregate contact automatically.
        values.put(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);

        boolean done = false;
        contentResolver = context.getContentResolver();
        Uri result = contentResolver.insert(RawContacts.CONTENT_URI, values);
        if (result != null) {
            // The new id is stored on the contact before the handlers run, so the caller sees it
            // even if the batch later fails.
            long rawId = ContentUris.parseId(result);
            contact.setRowId(rawId);
            // 保存Data属性变化
            if (contact.name != null && !nameHandler.isEmpty(contact.name)) {
                // GT-S5570：把名、中间名和姓合并后放到 familyName 中
                if (Build.MODEL.equalsIgnoreCase("GT-S5570")) {
                    // The name parts are joined into familyName with spaces: given "Ann", middle
                    // "B", family "Cole" gives "Ann B Cole". With no family name the result is
                    // "Ann B " with a trailing space, and givenName and middleName are then
                    // cleared.
                    String givenName = "";
                    if (contact.name.givenName != null) {
                        givenName = contact.name.givenName + " ";
                    }
                    if (contact.name.middleName != null) {
                        givenName += contact.name.middleName + " ";
                    }
                    if (contact.name.familyName != null) {
                        givenName += contact.name.familyName;
                    }
                    contact.name.givenName = null;
                    contact.name.middleName = null;
                    contact.name.familyName = givenName;
                }
                nameHandler.insertOps(rawId, contact.name, values, operations, changes);
            }
            phoneHandler.insertOps(rawId, contact.phones, operations, changes);
            emailHandler.insertOps(rawId, contact.emails, operations, changes);
            imHandler.insertOps(rawId, contact.ims, operations, changes);
            eventHandler.insertOps(rawId, contact.events, operations, changes);
            postalHandler.insertOps(rawId, contact.postals, operations, changes);
            organizationHandler.insertOps(rawId, contact.organizations, operations, changes);
            groupHandler.insertOps(rawId, contact.groups, operations, changes);
            websiteHandler.insertOps(rawId, contact.websites, operations, changes);
            nicknameHandler.insertOps(rawId, contact.nicknames, operations, changes);
            noteHandler.insertOps(rawId, contact.notes, operations, changes);
            if (sipHandler != null) {
                sipHandler.insertOps(rawId, contact.sips, operations, changes);
            }
            // The photo is added to changes in the same position as its operation in operations. The
            // results loop below relies on that pairing.
            if (contact.photo != null && contact.photo.photoData != null) {
                // The photo record joins changes after every handler, so its result is the last
                // one returned by the batch.
                changes.add(contact.photo);
                contact.photo.changeType = ChangeType.insert;
                // values is reused for the photo row, so it must be cleared of the raw contact and
                // name fields first.
                values.clear();
                values.put(Data.RAW_CONTACT_ID, rawId);
                values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                values.put(Data.IS_SUPER_PRIMARY, 1);
                values.put(Photo.PHOTO, contact.photo.photoData);
                operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValues(values).build());
            }

            contact.changeType = ChangeType.insert;
            done = true;
        }

        try {
            // results[i] matches operations[i], and through it changes[i]. Each handler must add
            // exactly one change per operation it appends, in the same order, or the ids are
            // assigned to the wrong records.
            ContentProviderResult[] results = contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
            long rawId;
            // Each result's URI is parsed back into a row id. With operations for a phone, an
            // email and a photo, results[2] supplies the photo's new data row id.
            for (int i = 0; i < results.length; i++) {
                rawId = ContentUris.parseId(results[i].uri);
                changes.get(i).setRowId(rawId);
                changes.get(i).changeType = ChangeType.insert;
            }
        } catch (Exception e) {
            // On a batch failure only the return value changes; the raw contact row inserted above
            // and the id already set on contact remain.
            done = false;
            e.printStackTrace();
        }
        return done ? 1 : 0;
    }

    @Override
    public int deleteItem(Model model) {
        return deleteContact((Contact) model);
    }

    @Override
    public Phone[] getAccounts() {
        Phone[] accounts = null;
        String[] projection = new String[] { Settings.ACCOUNT_NAME, Settings.ACCOUNT_TYPE, Settings.SHOULD_SYNC };
        String model = android.os.Build.MODEL;
        String manufacturer = android.os.Build.MANUFACTURER;

        ArrayList<Phone> accountList = new ArrayList<Phone>();
        Cursor cursor = contentResolver.query(Settings.CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Phone account = new Phone();
                    account.accountName = cursor.getString(0);
                    account.accountType = cursor.getString(1);
                    account.shouldSync = cursor.getInt(2);
                    // continue in a do-while jumps to the while test, so moveToNext still runs and
                    // the loop cannot stall on a skipped row.
                    if (model.equalsIgnoreCase("Liquid MT") && account.accountType.equalsIgnoreCase("com.android.contacts.mycard")) {
                        continue;
                    }
                    if (manufacturer.equalsIgnoreCase("Samsung") && account.accountType.equalsIgnoreCase("vnd.sec.contact.sim")) {
                        continue;
                    }
                    // Because only names are compared, two accounts with the same name but
                    // different types collapse to whichever was seen first.
                    boolean found = false;
                    for (Phone item : accountList) {
                        if (android.text.TextUtils.equals(item.accountName, account.accountName)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        accountList.add(account);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            // 获得完整的账户列表
            Account[] deviceAccounts = AccountManager.get(context).getAccounts();
            for (Account deviceAccount : deviceAccounts) {
                // 过滤HTC的内置账户
                if (deviceAccount.type.equalsIgnoreCase("com.htc.sync.provider.weather") || deviceAccount.type.equalsIgnoreCase("com.htc.android.Stock")
                        || deviceAccount.type.equalsIgnoreCase("com.htc.stock") || deviceAccount.type.equalsIgnoreCase("com.htc.showme")
                        || deviceAccount.type.equalsIgnoreCase("com.htc.newsreader")) {
                    continue;
                }
                // 过滤Liquid MT 的虚拟账户
                if (model.equalsIgnoreCase("Liquid MT") && deviceAccount.type.equalsIgnoreCase("com.android.contacts.mycard")) {
                    continue;
                }
                // 补充设置中没有的账户
                boolean found = false;
                for (Phone item : accountList) {
                    if (android.text.TextUtils.equals(item.accountName, deviceAccount.name)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    Phone account = new Phone();
                    account.accountName = deviceAccount.name;
                    account.accountType = deviceAccount.type;
                    account.shouldSync = 0;
                    accountList.add(account);
                }
            }
        }

        if (!accountList.isEmpty()) {
            accounts = accountList.toArray(new Phone[0]);
        }
        return accounts;
    }

    /**
     * Applies the contact's fields as separate writes and returns the sum of affected rows, plus 1
     * for each new row inserted. The raw contact row is updated only when values holds something.
     * The name is then deleted, inserted or updated, each data kind goes through its handler, the
     * photo is handled, and finally the display name is read back onto contact.name.
     */
    public int updateContact(Contact contact) {
        long rowId = contact.getValueAsLong();
        contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        int result = 0;
        putIfPresent(values, RawContacts.STARRED, contact.starred);
        if (contact != null && contact.customRingtone != null) {
            // 铃声路径
            String ringtone = contact.customRingtone;
            MobileGoLog.verbose("ContactManager:" + "update, custom_ringtone: " + ringtone);
            Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            ringtone = (ringtone.length() > 0 && !ringtone.contains(mediaUri.toString())) ? mediaUri.toString() + "/" + ringtone
                    : ringtone;
            putIfPresent(values, RawContacts.CUSTOM_RINGTONE, ringtone);
        }
        // 保存账户变化
        putAccountFields(contact, values);

        // Nothing is sent when neither starred, ringtone nor account fields were put, which avoids
        // an empty update on the raw contact.
        if (values.size() > 0) {
            final Uri contentUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rowId);
            result += contentResolver.update(contentUri, values, null, null);
        }

        if (contact.name != null) {
            if (nameHandler.isEmpty(contact.name)) {
                result += nameHandler.deleteRecord(contact.name);
            } else {
                String value = contact.name.getValue();
                // A null value or "0" means the name has no data row yet, so a new row is
                // inserted, and it counts as 1 when the insert returns non-null.
                if (value == null || value.equals("0")) {
                    if (nameHandler.insertRecord(rowId, contact.name, values) != null) {
                        result += 1;
                    }
                } else {
                    result += nameHandler.updateValues(contact.name, values);
                }
            }
        }

        // 保存Data的变化
        result += phoneHandler.updateValues(rowId, contact.phones, values);
        result += emailHandler.updateValues(rowId, contact.emails, values);
        result += imHandler.updateValues(rowId, contact.ims, values);
        result += eventHandler.updateValues(rowId, contact.events, values);
        result += postalHandler.updateValues(rowId, contact.postals, values);
        result += organizationHandler.updateValues(rowId, contact.organizations, values);
        result += groupHandler.updateValues(rowId, contact.groups, values);
        result += websiteHandler.updateValues(rowId, contact.websites, values);
        result += nicknameHandler.updateValues(rowId, contact.nicknames, values);
        result += noteHandler.updateValues(rowId, contact.notes, values);
        if (sipHandler != null) {
            result += sipHandler.updateValues(rowId, contact.sips, values);
        }

        // A photo with no data deletes the stored row. With no row id it is inserted. With a row
        // id it is updated, and when that update touches zero rows, because the row no longer
        // exists, it is inserted instead and counted as 1.
        if (contact.photo != null) {
            if (contact.photo.photoData == null) {
                result += photoHandler.deleteRecord(contact.photo);
            } else {
                String value = contact.photo.getValue();
                if (value == null) {
                    if (photoHandler.insertRecord(rowId, contact.photo, values) != null) {
                        result += 1;
                    }
                } else {
                    int rows = photoHandler.updateValues(contact.photo, values);
                    if (rows == 0) {
                        if (photoHandler.insertRecord(rowId, contact.photo, values) != null) {
                            rows = 1;
                        }
                    }
                    result += rows;
                }
            }
        }

        if (contact.name != null) {
            // For a StructuredName row, data1 at column 1 is the platform's DISPLAY_NAME, so this
            // refreshes the name the provider now holds.
            Uri uri = ContentUris.withAppendedId(Data.CONTENT_URI, contact.name.getValueAsLong());
            Cursor cursor = contentResolver.query(uri, dataColumns, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String displayName = cursor.getString(1);
                contact.name.displayName = displayName;
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // With no name on the contact, data1 is taken from whichever Data row of this raw
            // contact the cursor returns first, of any MIME type, and a NameData is created only
            // if such a row exists.
            String where = Data.RAW_CONTACT_ID + " = " + contact.getValueAsLong();
            Cursor cursor = contentResolver.query(Data.CONTENT_URI, dataColumns, where, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String displayName = cursor.getString(1);
                contact.name = new NameData();
                contact.name.displayName = displayName;
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        contact.changeType = ChangeType.update;
        return result;
    }

    /**
     * Marks the raw contact deleted through the plain URI, then removes its Data rows and looks up
     * its aggregate contact. When no other raw contact of that aggregate has deleted equal to 0,
     * the aggregate contact is deleted too. The result sums the rows touched by each step and
     * stays 0 when the first update matches nothing.
     */
    public int deleteContact(Contact contact) {
        contentResolver = context.getContentResolver();
        int result = 0;

        long rawId = contact.getValueAsLong();
        Uri rawContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId);
        ContentValues values = new ContentValues();
        values.put(RawContacts.DELETED, 1);
        result = contentResolver.update(rawContactUri, values, null, null);
        if (result > 0) {
            result += contentResolver.delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=" + rawId, null);
            String[] contactColumns = new String[] { RawContacts.CONTACT_ID };
            Cursor cursor = contentResolver.query(rawContactUri, contactColumns, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long contactId = cursor.getLong(0);
                if (cursor != null) {
                    cursor.close();
                }
                String where = RawContacts.CONTACT_ID + "=" + contactId;
                String[] projection = new String[] { RawContacts.DELETED };
                cursor = contentResolver.query(RawContacts.CONTENT_URI, projection, where, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    boolean hasNormalContact = false;
                    // A single row can only be this raw contact, so hasNormalContact stays false
                    // and the aggregate is removed. Flags [1,0] keep the aggregate, while [1,1]
                    // remove it.
                    if (cursor.getCount() > 1) {
                        do {
                            int deleted = cursor.getInt(0);
                            if (deleted == 0) {
                                hasNormalContact = true;
                                break;
                            }
                        } while (cursor.moveToNext());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    // 如果全是删除的，那么需要尝试删除联系人
                    if (!hasNormalContact) {
                        // This uses the aggregate Contacts URI with the aggregate id. Rows deleted
                        // there are added to result.
                        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                        result += contentResolver.delete(contactUri, null, null);
                    }
                }
            }
            // This covers the cursor left open when moveToFirst failed on either query; the
            // earlier closes handle the paths that reached them.
            if (cursor != null) {
                cursor.close();
            }
        }

        contact.changeType = ChangeType.delete;
        return result;
    }
}
