package com.cydalin.mobilego.daemon.cmd.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneStateReceiver extends BroadcastReceiver {

	private PhoneStateListener phoneListener;
	final SmsTarget owner;

	PhoneStateReceiver(SmsTarget owner) {
		this.owner=owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (phoneListener == null) {
			phoneListener = new PhoneCallListener(this,context);
		}
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

}
