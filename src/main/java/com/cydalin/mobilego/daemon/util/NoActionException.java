/*
 * Exception whose getMessage returns a fixed text saying no action was found.
 */
package com.cydalin.mobilego.daemon.util;

public class NoActionException extends Exception {

	@Override
	public String getMessage() {
		return "no action found!";
	}

}
