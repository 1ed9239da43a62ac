package com.cydalin.mobilego.daemon.cmd.command;

import com.cydalin.mobilego.daemon.target.Model;

/**
 * Holds a name, a path and a single Model, set through setTarget.
 */
public class TargetCommand extends Command {
	
	protected String name;
	protected String path;
	protected Model target2;
	
	public TargetCommand() {
		super();
	}

	/**
	 * This overload takes a Model and stores it in target2, separate from the CommandType target
	 * in Command.
	 */
	public void setTarget(Model target) {
		this.target2 = target;
	}
	
	public Model getTarget2() {
		return target2;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
