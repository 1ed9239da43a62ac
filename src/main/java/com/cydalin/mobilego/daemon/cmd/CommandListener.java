/*
 * Sink that CommandRouter writes outgoing messages and raw type/payload pairs to, and closes on
 * shutdown.
 */
package com.cydalin.mobilego.daemon.cmd;

import com.cydalin.mobilego.daemon.cmd.command.Message2;

public interface CommandListener {

    public void close();

    public void writeMessage(Message2 message);

    public void writePair(String type, String payload);
}
