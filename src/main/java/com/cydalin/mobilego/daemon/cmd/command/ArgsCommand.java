/*
 * Carries a request's target models, its parsed arguments and a free-text extra. getAction turns
 * the argument's action name into an Action or throws.
 */
package com.cydalin.mobilego.daemon.cmd.command;

import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.util.NoActionException;

public class ArgsCommand extends Command {
	
	protected Model[] targets;
	protected CommandArgs args;
	protected String extra;
	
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
	
	/**
	 * Returns null for a null or empty array, otherwise the first element.
	 */
	public Model getFirstTarget() {
		if (targets == null || targets.length == 0) {
			return null;
		}
		return targets[0];
	}
	
	public CommandArgs getArgs() {
		return args;
	}

	/**
	 * Throws NoActionException when args is null, or when CommandArgs.getAction gives null for a
	 * missing or unknown action name.
	 */
	public Action getAction() throws NoActionException {
		if (args != null) {
			Action action = args.getAction();
			if (action != null) {
				return action;
			}
		}
		throw new NoActionException();
	}

	public String getExtra() {
		return extra;
	}
}
