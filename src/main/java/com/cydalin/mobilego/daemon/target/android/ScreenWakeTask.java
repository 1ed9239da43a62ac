/*
 * Turns the screen on and keeps it bright for twenty seconds, first sounding the default
 * notification tone if the screen was off.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;

final class ScreenWakeTask implements Runnable {
	@Override
	public void run() {
		try {
			if(ScreenWakeHelper.context != null) {
				PowerManager pm = (PowerManager)ScreenWakeHelper.context.getSystemService(Context.POWER_SERVICE);
				if (pm.isScreenOn() == false) {
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(ScreenWakeHelper.context, notification);
					r.play();
				}
				// ACQUIRE_CAUSES_WAKEUP makes acquiring the lock switch the display on, and the
				// lock is held through the 20-second sleep on this background thread.
				PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "screen on");
				mWakeLock.acquire();
				Thread.sleep(20000);
				mWakeLock.release();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
