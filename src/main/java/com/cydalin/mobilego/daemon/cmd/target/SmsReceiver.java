package com.cydalin.mobilego.daemon.cmd.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cydalin.mobilego.daemon.target.SmsMessage2;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

class SmsReceiver extends BroadcastReceiver {
	final SmsTarget owner;
	SmsReceiver(SmsTarget owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			String action = intent.getAction();
			MobileGoLog.debug("SMSReceiver:" + action);
			Log.e("sms", action);
			SmsMessage2[] ms = owner.getProvider().getMessagesFromIntent(intent);
			if (ms == null || ms.length == 0) {
				return;
			}
			SmsSaveTask task = new SmsSaveTask(this);
			task.messages = ms;
			task.context = context;
			Thread thread = new Thread(task, "smsReceiver");
			thread.setDaemon(true);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
