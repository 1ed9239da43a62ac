package com.cydalin.mobilego.daemon.cmd.command;

/**
 * Read-only view of a message: its type, id and command.
 */
public interface Message2 {
	
	MessageType getType();
	String getId();
	Command getCommand();
}
