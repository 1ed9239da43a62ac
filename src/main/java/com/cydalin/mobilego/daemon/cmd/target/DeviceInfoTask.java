package com.cydalin.mobilego.daemon.cmd.target;

import com.cydalin.mobilego.daemon.cmd.command.Message2;

/**
 * Runs synchronously on the caller's thread, because handleGet calls run directly.
 */
class DeviceInfoTask implements Runnable{
	final DeviceInfoCommand owner;
	final Message2 request;
	DeviceInfoTask(DeviceInfoCommand owner, Message2 request){
		this.owner = owner;
		this.request = request;
	}
	 public void run()  {
		 owner.sendEvent(request, owner.getCmdType(), null, 1);
	 }
}
