package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.cydalin.mobilego.daemon.target.ChangeRecord;
import com.cydalin.mobilego.daemon.target.NameData;

/**
 * Structured name rows: data1 display name, 2 given, 3 family, 4 prefix, 5 middle, 6 suffix, 7 to
 * 9 phonetic given, middle and family.
 */
class NameHandler extends DataHandler {
    NameHandler(RawContactStore store) {
        super(store);
    }

    protected NameData fromCursor(Cursor cursor, long rowId) {
        NameData name = new NameData();
        name.setRowId(rowId);
        rawContactStore.readPrimaryFlags(cursor, name);
        name.displayName = cursor.getString(1);
        name.givenName = cursor.getString(2);
        name.familyName = cursor.getString(3);
        name.prefix = cursor.getString(4);
        name.middleName = cursor.getString(5);
        name.suffix = cursor.getString(6);
        name.phoneticGiven = cursor.getString(7);
        name.phoneticMiddle = cursor.getString(8);
        name.phoneticFamily = cursor.getString(9);
        return name;
    }

    /**
     * True when every part of the name is null or empty.
     */
    boolean isEmpty(NameData name) {
        String[] parts = { name.displayName, name.givenName, name.familyName, name.prefix, name.middleName, name.suffix,
                name.phoneticGiven, name.phoneticMiddle, name.phoneticFamily };
        for (String part : parts) {
            if (part != null && part.length() > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected String getMimeType() {
        return StructuredName.CONTENT_ITEM_TYPE;
    }

    @Override
    protected boolean fillValues(ChangeRecord record, ContentValues values) {
        NameData name = (NameData) record;
        rawContactStore.writePrimaryFlags(name, values);
        CalendarDataAccess.putIfPresent(values, StructuredName.DISPLAY_NAME, name.displayName);
        CalendarDataAccess.putIfPresent(values, StructuredName.GIVEN_NAME, name.givenName);
        CalendarDataAccess.putIfPresent(values, StructuredName.FAMILY_NAME, name.familyName);
        CalendarDataAccess.putIfPresent(values, StructuredName.PREFIX, name.prefix);
        CalendarDataAccess.putIfPresent(values, StructuredName.MIDDLE_NAME, name.middleName);
        CalendarDataAccess.putIfPresent(values, StructuredName.SUFFIX, name.suffix);
        CalendarDataAccess.putIfPresent(values, StructuredName.PHONETIC_GIVEN_NAME, name.phoneticGiven);
        CalendarDataAccess.putIfPresent(values, StructuredName.PHONETIC_MIDDLE_NAME, name.phoneticMiddle);
        CalendarDataAccess.putIfPresent(values, StructuredName.PHONETIC_FAMILY_NAME, name.phoneticFamily);
        return !isEmpty(name);
    }
}
