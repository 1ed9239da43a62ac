/*
 * Message kinds; constant names are lowercase, matching what DefaultMessage.setRawType expects.
 */
package com.cydalin.mobilego.daemon.cmd.command;

public enum MessageType {
	get,
	set,
	response,
	error,
	notify,
	chat
}
