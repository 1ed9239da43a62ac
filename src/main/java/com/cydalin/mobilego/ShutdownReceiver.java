package com.cydalin.mobilego;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops the daemon service when the device shuts down.
 */
class ShutdownReceiver extends BroadcastReceiver
{
	ShutdownReceiver (DaemonService service)
	{
		this.service = service;
	}

	final DaemonService service;

	public void onReceive (Context context, Intent intent)
	{
		if ("android.intent.action.ACTION_SHUTDOWN".equals (intent.getAction ()))
		{
			com.cydalin.mobilego.daemon.util.MobileGoLog.verbose ("DaemonService:receive Broadcast Action: shutdown.");
			context.stopService (new Intent (this.service.getBaseContext (), DaemonService.class));
		}
	}
}
