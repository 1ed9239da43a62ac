/*
 * One client session over a socket. The constructor wires a CommandRouter into an XmlConverter and
 * that into a CmdChannel, so incoming XML is decoded on the channel's reader thread and routed to
 * command handlers. connect prepares the handlers and installs a CommandEventListener that lets
 * handlers set the type, start the session and send replies. close ends the session and releases
 * the handlers.
 */
package com.cydalin.mobilego.daemon;

import android.content.Context;

import com.cydalin.mobilego.SocketConnection;
import com.cydalin.mobilego.daemon.channel.CmdChannel;
import com.cydalin.mobilego.daemon.cmd.CommandRouter;
import com.cydalin.mobilego.daemon.converter.XmlConverter;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

public class MobileGoConnection {

    private Context context;

    CmdChannel cmdChannel;
    private CommandRouter commandRouter;
    private XmlConverter converter;

    SessionListener listener;

    ConnectionType connectionType = ConnectionType.unknown;

    public MobileGoConnection(Context context) {

        this.context = context;

        commandRouter = new CommandRouter(context);
        converter = new XmlConverter(commandRouter);
        cmdChannel = new CmdChannel(converter);
    }

    public int connect(SocketConnection socket) {

        // Handlers and the listener are set up before startConnection, because that call starts
        // the reader thread that delivers commands.
        commandRouter.initHandlers();
        commandRouter.setListener(new CommandEventListener(this));

        return cmdChannel.startConnection(socket);
    }

    void setListener(SessionListener listener) {
        this.listener = listener;
    }

    /**
     * Active means the channel's reader thread is still alive.
     */
    public boolean isSessionActive() {
        return cmdChannel != null && cmdChannel.isActive();
    }

    public void close() {
        MobileGoLog.verbose("MobileGoDaemonConnection::close");

        if (cmdChannel != null) {
            cmdChannel.endSession();
            cmdChannel.stopConnection();
        }

        if (commandRouter != null) {
            commandRouter.releaseHandlers();
        }
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }
}
