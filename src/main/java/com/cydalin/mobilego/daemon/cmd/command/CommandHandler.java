/*
 * Contract for a handler that attaches to a router, accepts messages and releases.
 */
package com.cydalin.mobilego.daemon.cmd.command;

import com.cydalin.mobilego.daemon.cmd.CommandRouter;

public interface CommandHandler {

	void release();

	void attach(CommandRouter router);

	boolean accept(Message2 message);
}
