package com.cydalin.mobilego.daemon.cmd.target;

import com.cydalin.mobilego.daemon.cmd.command.Message;

/**
 * Runs synchronously on the caller's thread, because handleGet calls run directly.
 */
class DeviceInfoTask implements Runnable{
	final DeviceInfoCommand owner;
	final Message request;
	DeviceInfoTask(DeviceInfoCommand owner, Message request){
		this.owner = owner;
		this.request = request;
	}
	 public void run()  {
		 owner.sendEvent(request, owner.getCmdType(), null, 1);
	 }
}
