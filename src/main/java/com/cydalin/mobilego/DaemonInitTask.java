/*
 * Starts the daemon backend for a DaemonService on whatever thread runs this task, and stops that
 * service when the start call returns a negative value.
 */
package com.cydalin.mobilego;

class DaemonInitTask implements Runnable
{
	DaemonInitTask (DaemonService service)
	{
		this.service = service;
	}

	final DaemonService service;

	public void run ()
	{
        //启动守护进程
		if (this.service.backend.start () < 0)
		{
			com.cydalin.mobilego.daemon.util.MobileGoLog.verbose ("DaemonService::onCreate, Daemon init failed.");
			this.service.stopSelf ();
		}
	}
}
