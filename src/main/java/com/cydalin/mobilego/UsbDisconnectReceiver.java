/*
 * Listens for the broadcast that the device has left USB mass storage mode. It stops DaemonService
 * only while the daemon backend reports a USB connection, and for any other connection type it
 * only logs.
 */
package com.cydalin.mobilego;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UsbDisconnectReceiver extends BroadcastReceiver
{
	UsbDisconnectReceiver (DaemonService service)
	{
		this.service = service;
	}

	final DaemonService service;

	public void onReceive (Context context, Intent intent)
	{
		if (intent.getAction ().equals ("android.intent.action.UMS_DISCONNECTED"))
		{
			com.cydalin.mobilego.daemon.util.MobileGoLog.verbose ("DaemonService:registerDmsDisMountReciver, receive Broadcast Action: The device has exited USB Mass Storage mode.");
			if (this.service.backend.getConnectionType () == com.cydalin.mobilego.daemon.ConnectionType.USB)
				context.stopService (new Intent (this.service.getBaseContext (), DaemonService.class));
		}
	}
}
