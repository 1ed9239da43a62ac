package com.cydalin.mobilego.daemon.cmd.command;

/**
 * A command carrying up to two plain string arguments, null until set.
 */
public class ArgCommand extends Command {
	

	protected String firstArg;
	protected String secondArg;
	

	public String getFirstArg() {
		return firstArg;
	}
	
	public void setFirstArg(String firstArg) {
		this.firstArg = firstArg;
	}
	
	public String getSecondArg() {
		return secondArg;
	}
	
	public void setSecondArg(String secondArg) {
		this.secondArg = secondArg;
	}
}
