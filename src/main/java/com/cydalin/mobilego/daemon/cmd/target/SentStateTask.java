package com.cydalin.mobilego.daemon.cmd.target;

import android.app.Activity;
import android.net.Uri;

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
			state = 2;
			break;
		case 1:
		case 3:
		case 2500:
			state = 5;
			break;
		case 2:
		case 4:
			state = 6;
			break;
		default:
			break;
		}

		SmsOperations p = receiver.owner.getProvider();
		if (state != 0) {
			int errorCode = resultCode == -1 ? 0 : resultCode;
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
