package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Photo;

import com.cydalin.mobilego.daemon.target.ChangeRecord;
import com.cydalin.mobilego.daemon.target.ContactPhoto;

/**
 * Photo rows: data15 the image, written as the contact's super-primary photo.
 */
class PhotoHandler extends DataHandler {
    PhotoHandler(RawContactStore store) {
        super(store);
    }

    @Override
    protected String getMimeType() {
        return Photo.CONTENT_ITEM_TYPE;
    }

    @Override
    protected boolean fillValues(ChangeRecord record, ContentValues values) {
        ContactPhoto photo = (ContactPhoto) record;
        values.put(Photo.IS_SUPER_PRIMARY, 1);
        values.put(Photo.PHOTO, photo.photoData);
        return photo.photoData != null;
    }
}
