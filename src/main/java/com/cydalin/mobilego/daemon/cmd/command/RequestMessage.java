/*
 * DefaultMessage subclass that only makes the protected constructor public.
 */
package com.cydalin.mobilego.daemon.cmd.command;

public class RequestMessage extends DefaultMessage {
	
	public RequestMessage() {
		super();
	}
}
