/*
 * Exception with a fixed message reporting too little space; it carries no sizes.
 */
package com.cydalin.mobilego.daemon.util;

public class NotEnoughSpaceException extends Exception {

	@Override
	public String getMessage() {
		return "not enough space.";
	}

}
