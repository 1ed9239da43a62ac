package com.cydalin.mobilego.daemon.cmd.command;

import com.cydalin.mobilego.daemon.target.Model;

/**
 * Pairs a single Action with the device Model it applies to.
 */
public class ActionCommand extends Command {

	protected Action action;
	protected Model device;
	
	public Action getAction() {
		return action;
	}
	
	public void setAction(Action action) {
		this.action = action;
	}

	/**
	 * @param device
	 *            the device to set
	 */
	public void setDevice(Model device) {
		this.device = device;
	}

	/**
	 * @return the device
	 */
	public Model getDevice() {
		return device;
	}
}
