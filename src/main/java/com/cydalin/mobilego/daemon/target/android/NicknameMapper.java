package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import com.cydalin.mobilego.daemon.target.ChangeRecord;
import com.cydalin.mobilego.daemon.target.SimpleItem;

/**
 * Nickname field mapper.
 */
class NicknameMapper extends DataHandler {
    final RawContactStore helper;

    NicknameMapper(RawContactStore helper) {
        super(helper);
        this.helper = helper;
    }

    protected SimpleItem fromCursor(Cursor c, long id) {
        SimpleItem dw = new SimpleItem();
        dw.setRowId(id);
        helper.readPrimaryFlags(c, dw);
        dw.text = c.getString(1);
        return dw;
    }

    @Override
    protected String getMimeType() {
        return ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE;
    }

    @Override
    protected boolean fillValues(ChangeRecord rec, ContentValues values) {
        return putRecord((SimpleItem) rec, values);
    }

    protected boolean putRecord(SimpleItem dw, ContentValues values) {
        helper.writePrimaryFlags(dw, values);
        ProviderAccess.putIfPresent(values,
                ContactsContract.CommonDataKinds.Nickname.NAME, dw.text);
        // Returns false when the nickname is null or empty, even though the common fields were
        // already written into values.
        return dw.text != null && dw.text.length() > 0;
    }
}
