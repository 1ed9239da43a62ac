package com.cydalin.mobilego.daemon;

import android.content.Context;

import com.cydalin.mobilego.SocketConnection;
import com.cydalin.mobilego.daemon.channel.CmdChannel;
import com.cydalin.mobilego.daemon.cmd.CommandRouter;
import com.cydalin.mobilego.daemon.converter.XmlConverter;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

/**
 * One client link: the router handles commands, the converter turns messages into XML, and the
 * channel owns the socket and its reader thread.
 */
public class MobileGoConnection {

    private Context context;

    CmdChannel cmdChannel;
    private CommandRouter commandServer;
    private XmlConverter commandSender;

    SessionListener listener;

    ConnectionType connectionType = ConnectionType.unknown;

    public MobileGoConnection(Context context) {

        this.context = context;

        commandServer = new CommandRouter(context);
        commandSender = new XmlConverter(commandServer);
        cmdChannel = new CmdChannel(commandSender);
    }

    /**
     * Handlers and the listener must be in place before the channel starts its reader thread,
     * which can deliver commands immediately.
     */
    public int connect(SocketConnection socket) {

        commandServer.initHandlers();
        commandServer.setListener(new CommandEventListener(this));

        return cmdChannel.startConnection(socket);
    }

    void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public boolean isSessionActive() {
        return cmdChannel != null && cmdChannel.isActive();
    }

    /**
     * Writes the session close tag before closing the socket, so the peer sees the tag before the
     * stream ends.
     */
    public void close() {
        MobileGoLog.verbose("MobileGoDaemonConnection::close");

        if (cmdChannel != null) {
            cmdChannel.endSession();
            cmdChannel.stopConnection();
        }

        if (commandServer != null) {
            commandServer.releaseHandlers();
        }
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }
}
