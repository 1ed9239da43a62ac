/*
 * Base of every command, holding its CommandType target or, when a name matches no constant, that
 * name as raw text.
 */
package com.cydalin.mobilego.daemon.cmd.command;

import com.cydalin.mobilego.daemon.cmd.target.CommandType;

public class Command {

	protected CommandType target;
	protected String rawTarget;
	
	public Command() {
		super();
	}

	public void setTarget(CommandType target) {
		this.target = target;
		this.rawTarget = null;
	}
	
	public CommandType getTarget() {
		return target;
	}

	/**
	 * An unknown name leaves the previous target in place, and null changes nothing.
	 */
	public void setRawTarget(String name) {
		if (name != null) {
			try {
				setTarget(CommandType.valueOf(name));
			} catch (RuntimeException ex) {
				// unknown target names are kept as raw text
				this.rawTarget = name;
			}
		}
	}
}
