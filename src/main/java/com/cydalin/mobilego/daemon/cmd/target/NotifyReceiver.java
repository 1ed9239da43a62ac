/*
 * Forwards NotificationCommand's broadcasts to the owner's dispatcher as unsolicited
 * notifications. Fetched NotifyData is sent as a notify item. Service start and stop are each sent
 * as a deviceinfo object with only notifyServiceRunning set.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydalin.mobilego.daemon.target.DeviceInfo2;
import com.cydalin.mobilego.daemon.target.NotifyData;

class NotifyReceiver extends BroadcastReceiver {

	final NotificationCommand owner;

	NotifyReceiver(NotificationCommand owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (action.equalsIgnoreCase(NotificationCommand.fetchAction)) {
				NotifyData data = (NotifyData) intent
						.getSerializableExtra("NotifyData");
				// A missing NotifyData extra sends nothing.
				if (data != null)
					owner.getDispatcher().sendNotify(null, CommandType.notify, data, null);
			} else if (action
					.equalsIgnoreCase(NotificationCommand.startAction)) {
				// A fresh DeviceInfo2 carries just the running flag for the start event.
				DeviceInfo2 di=new DeviceInfo2();
				di.notifyServiceRunning=true;
				owner.getDispatcher().sendNotify(null, CommandType.deviceinfo,di, null);
			} else if (action
					.equalsIgnoreCase(NotificationCommand.stopAction)) {
				DeviceInfo2 di=new DeviceInfo2();
				di.notifyServiceRunning=false;
				owner.getDispatcher().sendNotify(null, CommandType.deviceinfo, di, null);
			}

		} catch (Exception e) {
			// Any failure, such as a bad cast of the extra, is printed and the broadcast is
			// dropped.
			e.printStackTrace();
		}

	}
}
