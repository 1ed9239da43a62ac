package com.cydalin.mobilego.daemon.cmd.command;

/**
 * Read-only view of a message: its type, text and command.
 */
public interface Message {
	
	MessageType getType();
	String getText();
	Command getCommand();
}
