/*
 * Converts SIP address Data rows to and from SimpleItem records. fromCursor takes the text from
 * column 1, and the store reads the primary flags. fillValues writes the text to data1 along with
 * the primary flags.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.database.Cursor;

import com.cydalin.mobilego.daemon.target.ChangeRecord;
import com.cydalin.mobilego.daemon.target.SimpleItem;

class SipDataHandler extends DataHandler {
    SipDataHandler(RawContactStore store) {
        super(store);
    }

    protected SimpleItem fromCursor(Cursor cursor, long rawId) {
        SimpleItem simpleText = new SimpleItem(); 
        simpleText.setRowId(rawId);
        rawContactStore.readPrimaryFlags(cursor, simpleText);
        simpleText.text = cursor.getString(1);
        return simpleText;
    }

    @Override
    protected String getMimeType() {
        return "vnd.android.cursor.item/sip_address";
    }

    @Override
    protected boolean fillValues(ChangeRecord changeRecord, ContentValues values) {
        return fillValues((SimpleItem)changeRecord, values);
    }

    protected boolean fillValues(SimpleItem simpleText, ContentValues values) {
        rawContactStore.writePrimaryFlags(simpleText, values);
        CalendarDataAccess.putIfPresent(values, "data1", simpleText.text);
        // A null or empty address is rejected, so insertRecord and insertOps skip it.
        return simpleText.text != null && simpleText.text.length() > 0;
    }
}
