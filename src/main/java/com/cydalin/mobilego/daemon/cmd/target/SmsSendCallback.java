package com.cydalin.mobilego.daemon.cmd.target;

import android.content.IntentFilter;

import com.cydalin.mobilego.daemon.target.SendCallback;

class SmsSendCallback  implements SendCallback {
	final SmsTarget owner;
	final String smsId;
	SmsSendCallback(SmsTarget owner, String smsId) {
		this.owner = owner;
		this.smsId = smsId;
	}

	@Override
	public void onResult(String action) {
		if(owner.sentReceiver!=null){
			owner.sentReceiver.setSendId(smsId);
		}
		if (owner.sentReceiver == null) {
			owner.sentReceiver = new SentSmsReceiver(owner);
			owner.sentReceiver.setSendId(smsId);
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			owner.context.registerReceiver(owner.sentReceiver,
					filter);
		}
	}
}
