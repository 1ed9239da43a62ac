package com.cydalin.mobilego.daemon.target.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver {
	final DeviceInfoCollector collector;

	BatteryReceiver(DeviceInfoCollector collector) {
		this.collector = collector;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Missing extras default to a level of 0 out of 100.
		int level = intent.getIntExtra("level", 0);
		int scale = intent.getIntExtra("scale", 100);
		this.collector.batteryStatus = intent.getIntExtra("status",
				BatteryManager.BATTERY_STATUS_UNKNOWN);
		// Integer percentage, e.g. level 45 of scale 50 gives "90%".
		this.collector.batteryLevel = String.valueOf(level * 100 / scale) + "%";
	}
}
