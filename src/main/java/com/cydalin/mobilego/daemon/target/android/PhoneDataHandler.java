/*
 * Converts phone number Data rows to and from LabeledData records. data1 holds the number, data2
 * the type code and data3 the custom label. The default constructor knows 20 type codes, and the
 * other constructor takes a different count for kinds that share these columns. Codes in range
 * appear as their decimal text.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.database.Cursor;

import com.cydalin.mobilego.daemon.target.ChangeRecord;
import com.cydalin.mobilego.daemon.target.LabeledData;

import java.util.HashMap;
import java.util.Map;

class PhoneDataHandler extends DataHandler {

    protected PhoneDataHandler(RawContactStore store) {
        this(store, 20);
    }

    /**
     * For the kinds with the same columns (value, type code, custom label) and codes 1 to typeCount.
     */
    PhoneDataHandler(RawContactStore store, int typeCount) {
        super(store);
        // Type codes 1 to typeCount map to their own decimal text, for example 7 maps to "7".
        for (int index = 1; index <= typeCount; ++index) {
            typeLabels.put(index, String.valueOf(index));
        }
    }

    private HashMap typeLabels = new HashMap(20);

    /**
     * The record's value becomes the rawId argument. The number comes from column 1. If the type
     * code in column 2 is outside 1 to typeCount, the label is the text in column 3, which may be
     * null.
     */
    protected LabeledData fromCursor(Cursor cursor, long rawId) {
        LabeledData labeledData = new LabeledData(); 
        labeledData.setRowId(rawId);
        rawContactStore.readPrimaryFlags(cursor, labeledData);
        labeledData.number = cursor.getString(1);
        int type = cursor.getInt(2);
        labeledData.label = (String)typeLabels.get(type);
        if (labeledData.label == null) {
            labeledData.label = cursor.getString(3);
        }
        return labeledData;
    }

    @Override
    protected String getMimeType() {
        return "vnd.android.cursor.item/phone_v2";
    }

    /**
     * A label such as "25", when 20 codes are known, becomes data2 = 0 with data3 = "25". It
     * returns true only for a non-empty number, although values is filled either way.
     */
    protected boolean fillValues(LabeledData labeledData, ContentValues values) {
        rawContactStore.writePrimaryFlags(labeledData, values);
        CalendarDataAccess.putIfPresent(values, "data1", labeledData.number);
        if (labeledData.label != null) {
            Map.Entry entry = findEntry(typeLabels, labeledData.label);
            if (entry != null) {
                values.put("data2", (Integer)entry.getKey());
            }
            else {
                values.put("data2", 0);
                values.put("data3", labeledData.label);
            }
        }
        return labeledData.number != null && labeledData.number.length() > 0;
    }

    @Override
    protected boolean fillValues(ChangeRecord changeRecord,
            ContentValues values) {
        return fillValues((LabeledData)changeRecord, values);
    }
}
