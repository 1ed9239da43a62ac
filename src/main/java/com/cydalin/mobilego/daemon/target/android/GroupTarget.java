package com.cydalin.mobilego.daemon.target.android;

import android.net.Uri;
import android.provider.ContactsContract;

import com.cydalin.mobilego.daemon.target.DataType;

class GroupTarget extends ContentTarget {

	final TargetFactory factory;

	GroupTarget(TargetFactory factory) {
		super(factory.provider);
		
		this.factory = factory;
	}

	@Override
	public Uri getContentUri(DataType kind) {
		// Only DataType.group maps to a URI; every other kind gives null.
		return kind == DataType.group ? ContactsContract.Groups.CONTENT_URI : null;
	}

}
