package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cydalin.mobilego.daemon.target.DataItem;
import com.cydalin.mobilego.daemon.target.DataType;

class ContactTarget extends ContentTarget {

	final TargetFactory factory;

	ContactTarget(TargetFactory factory) {
		super(factory.provider);
		
		this.factory = factory;
	}

	@Override
	public Uri getContentUri(DataType kind) {
		// Contact rows map to raw contacts and data rows to the shared data table; other kinds
		// give null.
		Uri contentUri;
		switch (kind) {
			case contact:
				contentUri = ContactsContract.RawContacts.CONTENT_URI;
				break;

			case data:
				contentUri = ContactsContract.Data.CONTENT_URI;
				break;

			default:
				contentUri = null;
				break;
		}
		return contentUri;
	}

	@Override
	protected void prepareValues(DataItem item, ContentValues values, Long parentId) {
		// Data rows link to their raw contact through the parent id; Phone.RAW_CONTACT_ID is the
		// same column for every data kind.
		if (item.type == DataType.data && parentId != null) {
			values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, parentId);
		}
	}

}
