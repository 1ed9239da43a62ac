package com.cydalin.mobilego.daemon.cmd.command;

/**
 * The command of an error reply: its code and its message, both plain strings, null until set.
 */
public class ArgCommand extends Command {
	

	protected String code;
	protected String message;
	

	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
}
