/*
 * Empty class with no fields or methods; it does not extend Command.
 */
package com.cydalin.mobilego.daemon.cmd.command;

public class NullCommand {
}
