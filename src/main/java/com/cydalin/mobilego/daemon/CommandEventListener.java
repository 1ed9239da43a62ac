/*
 * Connects the command router's listener callbacks to one MobileGoConnection. A key/value pair
 * sets the connection type and opens the session, and outgoing messages go out on its command
 * channel. close shuts the connection down before telling the session listener.
 */
package com.cydalin.mobilego.daemon;

import com.cydalin.mobilego.daemon.cmd.CommandListener;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

class CommandEventListener implements CommandListener {

    final MobileGoConnection connection;

    CommandEventListener(MobileGoConnection connection) {
        this.connection = connection;
    }

    @Override
    public void close() {
        connection.close();
        if (connection.listener != null) {
            connection.listener.onSessionEnd(connection);
        }
    }

    @Override
    public void writePair(String key, String value) {
        // fromName matches case-insensitively and yields unknown for any other text, so the type
        // is set even when the session start below fails.
        connection.connectionType = ConnectionType.fromName(key);

        if (connection.cmdChannel.startSession() < 0) {
            MobileGoLog.error("MobileGoDaemon::init, startSession() failed. ");
        } else {
            if (connection.listener != null) {
                connection.listener.onSessionStart(key);
            }
        }
    }

    @Override
    public void writeMessage(Message2 msg) {
        connection.cmdChannel.send(msg);
    }
}
