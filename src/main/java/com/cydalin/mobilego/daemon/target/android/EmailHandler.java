package com.cydalin.mobilego.daemon.target.android;

import android.provider.ContactsContract.CommonDataKinds.Email;

/**
 * Email rows: data1 the address, data2 the type code 1 to 4, data3 the custom label.
 */
class EmailHandler extends PhoneDataHandler {
    EmailHandler(RawContactStore store) {
        super(store, 4);
    }

    @Override
    protected String getMimeType() {
        return Email.CONTENT_ITEM_TYPE;
    }
}
