package com.cydalin.mobilego.daemon.target.android;

import android.net.Uri;
import android.provider.Telephony;

import com.cydalin.mobilego.daemon.target.DataType;

class SmsTarget extends ContentTarget {

	final TargetFactory factory;

	SmsTarget(TargetFactory factory) {
		super(factory.provider);
		
		this.factory = factory;
	}

	@Override
	public Uri getContentUri(DataType kind) {
		// Only sms maps to a URI; Telephony.Sms needs API 19. Other kinds give null.
		Uri contentUri;
		switch (kind) {
			case sms:
				contentUri = Telephony.Sms.CONTENT_URI;
				break;

			default:
				contentUri = null;
				break;
		}
		return contentUri;
	}

}
