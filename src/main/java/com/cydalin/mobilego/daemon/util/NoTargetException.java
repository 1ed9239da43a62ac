/*
 * Exception whose getMessage returns a fixed text saying no targets were found.
 */
package com.cydalin.mobilego.daemon.util;

public class NoTargetException extends Exception {

	@Override
	public String getMessage() {
		return "no target(s) found!";
	}

}
