package com.cydalin.mobilego.daemon.cmd.command;

import com.cydalin.mobilego.daemon.target.Model;

/**
 * Holds a name, a path and a single Model, set through setModel.
 */
public class TargetCommand extends Command {
	
	protected String name;
	protected String path;
	protected Model model;
	
	public TargetCommand() {
		super();
	}

	/**
	 * Kept apart from the CommandType target in Command.
	 */
	public void setModel(Model model) {
		this.model = model;
	}
	
	public Model getModel() {
		return model;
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
