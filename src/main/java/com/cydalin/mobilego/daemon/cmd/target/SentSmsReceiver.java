package com.cydalin.mobilego.daemon.cmd.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

class SentSmsReceiver extends BroadcastReceiver {
	final SmsTarget owner;
	SentSmsReceiver(SmsTarget owner) {
		this.owner = owner;
	}
	String sendId = "";
	public void setSendId(String sendId)
	{
		this.sendId=sendId;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction() != null) {
				String uriTemp = intent.getStringExtra("sms_uri");
				Log.e("SemdSmsOnReciver", uriTemp);
				if (uriTemp != null) {
					SentStateTask task = new SentStateTask(this);
					task.uri = Uri.parse(uriTemp);
					task.resultCode = getResultCode();

					Thread thread = new Thread(task, "sentSmsState");
					thread.setDaemon(true);
					thread.start();

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	DelayedReceiverUnregister closeTask;
}
