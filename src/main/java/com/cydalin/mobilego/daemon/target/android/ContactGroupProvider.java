package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Groups;

import com.cydalin.mobilego.daemon.target.ChangeType;
import com.cydalin.mobilego.daemon.target.ContactGroup;
import com.cydalin.mobilego.daemon.target.ContactGroupStore;
import com.cydalin.mobilego.daemon.target.CursorSource;
import com.cydalin.mobilego.daemon.target.Model;

/**
 * The contact groups of ContactsContract.Groups that are not deleted.
 */
public class ContactGroupProvider extends CalendarDataAccess implements ContactGroupStore {
    private final String[] groupColumns = { Groups._ID, Groups.TITLE, Groups.NOTES, Groups.SYSTEM_ID, Groups.ACCOUNT_NAME,
            Groups.ACCOUNT_TYPE, Groups.SOURCE_ID, Groups.VERSION, Groups.DIRTY };

    public ContactGroupProvider(Context context) {
        super(context);
    }

    @Override
    public Model[] getAll() {
        return queryAll(new CursorSource() {
            @Override
            public Cursor query() {
                return contentResolver.query(Groups.CONTENT_URI, groupColumns, Groups.DELETED + "=0", null, Groups._ID);
            }

            @Override
            public Model toModel(Cursor cursor) {
                ContactGroup group = new ContactGroup();
                group.setRowId(cursor.getLong(0));
                group.name = cursor.getString(1);
                group.note = cursor.getString(2);
                group.systemId = cursor.getString(3);
                group.accountName = cursor.getString(4);
                group.accountType = cursor.getString(5);
                group.sourceId = cursor.getString(6);
                group.version = cursor.getString(7);
                group.dirty = cursor.getString(8);
                return group;
            }
        }, new ContactGroup[0]);
    }

    @Override
    public int removeAll() {
        return contentResolver.delete(Groups.CONTENT_URI, Groups._ID + " > 0", null);
    }

    @Override
    public int remove(ContactGroup group) {
        return contentResolver.delete(ContentUris.withAppendedId(Groups.CONTENT_URI, group.getValueAsLong()), null, null);
    }

    @Override
    public int add(ContactGroup group) {
        Uri uri = contentResolver.insert(Groups.CONTENT_URI, toValues(group));
        if (uri == null) {
            return 0;
        }
        group.setRowId(ContentUris.parseId(uri));
        group.changeType = ChangeType.insert;
        return 1;
    }

    @Override
    public int update(ContactGroup group) {
        return contentResolver.update(ContentUris.withAppendedId(Groups.CONTENT_URI, group.getValueAsLong()), toValues(group), null,
                null);
    }

    private ContentValues toValues(ContactGroup group) {
        ContentValues values = new ContentValues();
        putIfPresent(values, Groups.TITLE, group.name);
        putIfPresent(values, Groups.NOTES, group.note);
        putIfPresent(values, Groups.SYSTEM_ID, group.systemId);
        putAccountFieldsIfPresent(group, values);
        return values;
    }
}
