package com.cydalin.mobilego;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops the daemon service when the device shuts down.
 */
class ShutdownReceiver extends BroadcastReceiver
{
	ShutdownReceiver (DaemonService paramDaemonService)
	{
		this.service = paramDaemonService;
	}

	final DaemonService service;

	public void onReceive (Context paramContext, Intent paramIntent)
	{
		if ("android.intent.action.ACTION_SHUTDOWN".equals (paramIntent.getAction ()))
		{
			com.cydalin.mobilego.daemon.util.MobileGoLog.verbose ("DaemonService:receive Broadcast Action: shutdown.");
			paramContext.stopService (new Intent (this.service.getBaseContext (), DaemonService.class));
		}
	}
}
