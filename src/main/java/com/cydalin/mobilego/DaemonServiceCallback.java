package com.cydalin.mobilego;

/**
 * Forwards connection changes from the daemon to the owning service.
 */
class DaemonServiceCallback implements com.cydalin.mobilego.daemon.ConnectionObserver
{
	DaemonServiceCallback (DaemonService paramDaemonService)
	{
		this.service = paramDaemonService;
	}

	final DaemonService service;

	public void onConnectionChanged (com.cydalin.mobilego.daemon.ConnectionType paramConnectionType, String paramString)
	{
		this.service.handleCommand (paramConnectionType, paramString);
	}
}
