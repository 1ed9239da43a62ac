/*
 * Connection observer that passes each connection change, with its type and address unchanged,
 * straight on to onConnectionChanged of the DaemonService it was built with.
 */
package com.cydalin.mobilego;

class DaemonServiceCallback implements com.cydalin.mobilego.daemon.ConnectionObserver
{
	DaemonServiceCallback (DaemonService service)
	{
		this.service = service;
	}

	final DaemonService service;

	public void onConnectionChanged (com.cydalin.mobilego.daemon.ConnectionType type, String address)
	{
		this.service.onConnectionChanged (type, address);
	}
}
