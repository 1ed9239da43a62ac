/*
 * Runnable that logs a play message and then asks its ProtectService to start playback when run.
 */
package com.cydalin.mobilego;

import android.util.Log;

class ProtectServiceTask implements Runnable
{
	ProtectServiceTask (ProtectService service)
	{
		this.service = service;
	}

	final ProtectService service;

	public void run ()
	{
		Log.i ("ProtectService", "play");
		this.service.startPlayback ();
	}
}
