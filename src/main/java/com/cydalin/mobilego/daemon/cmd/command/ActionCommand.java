package com.cydalin.mobilego.daemon.cmd.command;

import com.cydalin.mobilego.daemon.target.Model;

/**
 * Pairs a single Action with the Model it applies to.
 */
public class ActionCommand extends Command {

	protected Action action;
	protected Model model;
	
	public Action getAction() {
		return action;
	}
	
	public void setAction(Action action) {
		this.action = action;
	}

	/**
	 * @param model
	 *            the model to set
	 */
	public void setModel(Model model) {
		this.model = model;
	}

	/**
	 * @return the model
	 */
	public Model getModel() {
		return model;
	}
}
