package com.cydalin.mobilego.daemon.cmd.target;

import android.app.Activity;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.target.SmsMessage2;
import com.cydalin.mobilego.daemon.target.SmsOperations;

class SentStateTask implements Runnable {
	final SentSmsReceiver receiver;

	SentStateTask(SentSmsReceiver receiver) {
		this.receiver = receiver;
	}

	Uri uri;
	int resultCode;

	@Override
	public void run() {
		if (receiver.closeTask != null) {
			receiver.closeTask.resetCountdown();
		}
		// maps the send result code to the stored message state
		int state = 0;
		switch (resultCode) {
		case Activity.RESULT_OK:
			state = Telephony.Sms.MESSAGE_TYPE_SENT;
			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
		case SmsManager.RESULT_ERROR_NULL_PDU:
		case 2500:
			state = Telephony.Sms.MESSAGE_TYPE_FAILED;
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			state = Telephony.Sms.MESSAGE_TYPE_QUEUED;
			break;
		default:
			break;
		}

		SmsOperations p = receiver.owner.getProvider();
		if (state != 0) {
			int errorCode = resultCode == Activity.RESULT_OK ? 0 : resultCode;
			p.moveMessageToFolder(uri, state, errorCode);
		}

		SmsMessage2 cm = p.queryMessage(uri);
		if (cm != null) {
			if (receiver.owner.pendingIds != null
					&& receiver.owner.pendingIds.size() > 0) {
				receiver.sendId = ((String) receiver.owner.pendingIds.get(0));
				receiver.owner.pendingIds.remove(0);
			}
			receiver.owner.getDispatcher().sendNotify(Action.add, receiver.owner.getCmdType(), cm, receiver.sendId);
		}
		if (receiver.closeTask == null) {
			receiver.closeTask = new DelayedReceiverUnregister(receiver);
			Thread thread = new Thread(receiver.closeTask, "closeSent");
			thread.setDaemon(true);
			thread.start();
		} else {
			receiver.closeTask.armCountdown();
		}
	}

}
