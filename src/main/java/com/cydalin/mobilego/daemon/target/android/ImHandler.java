package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Im;

import com.cydalin.mobilego.daemon.target.ChangeRecord;
import com.cydalin.mobilego.daemon.target.LabeledData;

/**
 * IM rows: data1 the handle; the label is the protocol, its code 0 to 8 (data5) as text, or
 * a custom protocol name (data5 -1, data6 the name).
 */
class ImHandler extends DataHandler {
    ImHandler(RawContactStore store) {
        super(store);
    }

    protected LabeledData fromCursor(Cursor cursor, long rowId) {
        LabeledData data = new LabeledData();
        data.setRowId(rowId);
        rawContactStore.readPrimaryFlags(cursor, data);
        data.number = cursor.getString(1);
        // Column 5 is the protocol code, 6 the custom protocol.
        data.label = cursor.isNull(5) || cursor.getInt(5) == Im.PROTOCOL_CUSTOM ? cursor.getString(6) : cursor.getString(5);
        return data;
    }

    @Override
    protected String getMimeType() {
        return Im.CONTENT_ITEM_TYPE;
    }

    @Override
    protected boolean fillValues(ChangeRecord record, ContentValues values) {
        LabeledData data = (LabeledData) record;
        rawContactStore.writePrimaryFlags(data, values);
        CalendarDataAccess.putIfPresent(values, Im.DATA, data.number);
        if (data.label != null) {
            if (data.label.matches("[0-8]")) {
                values.put(Im.PROTOCOL, Integer.parseInt(data.label));
            } else {
                values.put(Im.PROTOCOL, Im.PROTOCOL_CUSTOM);
                values.put(Im.CUSTOM_PROTOCOL, data.label);
            }
        }
        return data.number != null && data.number.length() > 0;
    }
}
