package com.cydalin.mobilego.daemon.cmd.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.cydalin.mobilego.daemon.target.DeviceInfo;
import com.cydalin.mobilego.daemon.target.Priority;

class BatteryReceiver extends BroadcastReceiver {
	final DeviceInfoCommand owner;

	BatteryReceiver(DeviceInfoCommand owner) {
		this.owner = owner;
	}

	/**
	 * Starting at 1 means a first broadcast whose level is 0 becomes 0 and still counts as a
	 * change.
	 */
	private int lastLevel = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		DeviceInfo dev = new DeviceInfo();
		if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
			dev.batteryState = Priority.low;
		} else if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
			dev.batteryState = Priority.ok;
		} else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
			dev.batteryState = Priority.normal;
		}
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		// A missing or zero level is read as one below the last level, floored at 0.
		if (level == 0) {
			level = lastLevel - 1;
		}
		if (level < 0) {
			level = 0;
		}
		// Unchanged levels are dropped, so LOW or OKAY broadcasts at the same level send no event.
		if (level != lastLevel) {
			lastLevel = level;
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			dev.batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			// Integer division: level 57 at scale 100 gives "57%", and level 150 at scale 200
			// gives "75%".
			owner.batteryPercent = String.valueOf(level * 100 / scale) + "%";
			dev.batteryLevel = owner.batteryPercent;

			// A full status is only reported once the percentage reads exactly 100%.
			if(dev.batteryStatus != BatteryManager.BATTERY_STATUS_FULL || (dev.batteryStatus == BatteryManager.BATTERY_STATUS_FULL && owner.batteryPercent.equals("100%")))
			try {
				// A failed dispatch is ignored; lastLevel has already moved, so that level is not
				// sent again.
				owner.getDispatcher().sendNotify(null, CommandType.battery, dev, null);
			} catch (Exception e) {

			}
		}
	}

}
