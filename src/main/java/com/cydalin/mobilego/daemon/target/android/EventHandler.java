package com.cydalin.mobilego.daemon.target.android;

import android.provider.ContactsContract.CommonDataKinds.Event;

import com.cydalin.mobilego.daemon.target.LabeledData;

/**
 * Contact event rows: data1 the date, data2 the type code 1 to 3, data3 the custom label.
 */
class EventHandler extends PhoneDataHandler {
    EventHandler(RawContactStore store) {
        super(store, 3);
    }

    @Override
    protected String getMimeType() {
        return Event.CONTENT_ITEM_TYPE;
    }

    /**
     * The event a contact summary keeps: the birthday.
     */
    boolean accepts(LabeledData data) {
        return String.valueOf(Event.TYPE_BIRTHDAY).equals(data.label);
    }
}
