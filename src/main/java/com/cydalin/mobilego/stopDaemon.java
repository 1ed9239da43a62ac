/*
 * Activity with no screen of its own that, when opened, marks ProtectService as paused, stops
 * DaemonService and finishes at once.
 */
package com.cydalin.mobilego;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydalin.mobilego.daemon.util.MobileGoLog;

public class stopDaemon extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobileGoLog.verbose("AndroidDaemon:MobileGo stop service");
		// Playback is paused before the daemon is stopped.
		ProtectService.paused = true;
		stopService(new Intent(getBaseContext(), DaemonService.class));
		// Calling finish inside onCreate closes the activity before it is shown.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
