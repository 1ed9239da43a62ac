package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.cydalin.mobilego.daemon.target.AddressData;
import com.cydalin.mobilego.daemon.target.ChangeRecord;

/**
 * Postal address rows: data1 the formatted address, 2 the type code 1 to 3, 3 the custom label, 4
 * street, 5 PO box, 6 neighborhood, 7 city, 8 region, 9 postcode, 10 country.
 */
class PostalHandler extends DataHandler {
    PostalHandler(RawContactStore store) {
        super(store);
    }

    protected AddressData fromCursor(Cursor cursor, long rowId) {
        AddressData address = new AddressData();
        address.setRowId(rowId);
        rawContactStore.readPrimaryFlags(cursor, address);
        address.address = cursor.getString(1);
        int type = cursor.getInt(2);
        // A known type code is given as its decimal text, any other as the custom label.
        address.label = type >= 1 && type <= 3 ? String.valueOf(type) : cursor.getString(3);
        address.street = cursor.getString(4);
        address.poBox = cursor.getString(5);
        address.neighborhood = cursor.getString(6);
        address.city = cursor.getString(7);
        address.province = cursor.getString(8);
        address.postcode = cursor.getString(9);
        address.country = cursor.getString(10);
        return address;
    }

    @Override
    protected String getMimeType() {
        return StructuredPostal.CONTENT_ITEM_TYPE;
    }

    @Override
    protected boolean fillValues(ChangeRecord record, ContentValues values) {
        AddressData address = (AddressData) record;
        rawContactStore.writePrimaryFlags(address, values);
        CalendarDataAccess.putIfPresent(values, StructuredPostal.FORMATTED_ADDRESS, address.address);
        if (address.label != null) {
            if (address.label.matches("[1-3]")) {
                values.put(StructuredPostal.TYPE, Integer.parseInt(address.label));
            } else {
                values.put(StructuredPostal.TYPE, StructuredPostal.TYPE_CUSTOM);
                values.put(StructuredPostal.LABEL, address.label);
            }
        }
        CalendarDataAccess.putIfPresent(values, StructuredPostal.STREET, address.street);
        CalendarDataAccess.putIfPresent(values, StructuredPostal.POBOX, address.poBox);
        CalendarDataAccess.putIfPresent(values, StructuredPostal.NEIGHBORHOOD, address.neighborhood);
        CalendarDataAccess.putIfPresent(values, StructuredPostal.CITY, address.city);
        CalendarDataAccess.putIfPresent(values, StructuredPostal.REGION, address.province);
        CalendarDataAccess.putIfPresent(values, StructuredPostal.POSTCODE, address.postcode);
        CalendarDataAccess.putIfPresent(values, StructuredPostal.COUNTRY, address.country);
        return true;
    }
}
