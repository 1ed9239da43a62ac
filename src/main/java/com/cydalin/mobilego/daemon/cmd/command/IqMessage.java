package com.cydalin.mobilego.daemon.cmd.command;

/**
 * An iq element: a request, or the response or error that answers it. Adds nothing to DefaultMessage.
 */
public class IqMessage extends DefaultMessage {
	
	public IqMessage() {
		super();
	}
}
