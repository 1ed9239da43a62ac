package com.cydalin.mobilego.daemon.cmd.command;

/**
 * The type the session element is read as. Has no members and does not extend Command.
 */
public class Session {
}
