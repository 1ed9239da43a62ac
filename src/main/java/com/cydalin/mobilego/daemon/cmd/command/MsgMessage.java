package com.cydalin.mobilego.daemon.cmd.command;

/**
 * A msg element: a notice to the client, or a chat from it. Adds nothing to DefaultMessage.
 */
public class MsgMessage extends DefaultMessage {
	
	public MsgMessage() {
		super();
	}
}
