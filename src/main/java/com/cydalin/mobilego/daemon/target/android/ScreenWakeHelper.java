/*
 * Keeps a static Context for ScreenWakeTask and starts that task on a new thread per call; the
 * context must be set first.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;

public class ScreenWakeHelper {
	static Context context = null;
	public static void startScreenWake() {
		ScreenWakeTask task = new ScreenWakeTask();
		Thread taskThread = new Thread(task);
		taskThread.start();
	}

	public static void setContext(Context context) {
		ScreenWakeHelper.context = context;
	}
}
