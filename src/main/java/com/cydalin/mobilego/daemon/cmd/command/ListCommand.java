/*
 * Carries target models, arguments and an extra string like ArgsCommand, but without
 * getFirstTarget or getAction, so an action must be read through getArgs().
 */
package com.cydalin.mobilego.daemon.cmd.command;

import com.cydalin.mobilego.daemon.target.Model;

public class ListCommand extends Command {
	
	protected Model[] targets;
	protected CommandArgs args;
	protected String extra;
	
	public ListCommand() {
		super();
	}

	public void setArgs(CommandArgs args) {
		this.args = args;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public void setTargets(Model[] targets) {
		this.targets = targets;
	}
	
	public Model[] getTargets() {
		return this.targets;
	}
	
	public CommandArgs getArgs() {
		return args;
	}

	public String getExtra() {
		return extra;
	}
}
