/*
 * An IOException whose getMessage reports a fixed "no SD Card found" text.
 */
package com.cydalin.mobilego.daemon.util;

public class NoSdCardException extends java.io.IOException {

	@Override
	public String getMessage() {
		return "no SD Card found!";
	}

}
