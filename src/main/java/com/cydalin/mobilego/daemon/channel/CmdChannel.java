/*
 * Owns the socket for one connection. startConnection sets up a synchronized writer and a reader
 * thread that feeds the input stream to the XmlConverter. Session framing is plain text:
 * startSession writes an opening session tag and endSession a closing one through the same writer.
 * stopConnection closes the socket and drops the reader and writer, after which sends are ignored
 * and isActive returns false.
 */
package com.cydalin.mobilego.daemon.channel;

import com.cydalin.mobilego.SocketConnection;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.converter.XmlConverter;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

public class CmdChannel {
    private SocketConnection socket;
    private CmdChannelWriter writer;
    private TcpServer server;
    private Thread readThread;
    private XmlConverter converter;

    public CmdChannel(XmlConverter converter) {
        this.converter = converter;
    }

    public int startSession() {
        // Returns 0 only if the writer exists and the tag was written and flushed, so before
        // startConnection or after stopConnection it returns -1.
        if (writer != null && writer.write("<session>\n")) {
            return 0;
        }

        return -1;
    }

    /**
     * Returns 0 on success, -1 for a null socket and -2 when setup throws; both buffers are sized
     * to 16384 before the streams are wrapped.
     */
    public int startConnection(SocketConnection socket) {
        assert readThread == null;
        assert writer == null;

        try {
            if (socket == null) {
                MobileGoLog.error("CmdChannel::startConnection, accept socket failed.");
                return -1;
            }
            this.socket = socket;

            MobileGoLog.verbose("CmdChannel::startConnection, accept a socket: " + this.socket.toString());

            this.socket.setBufferSize(16384);
            this.socket.setSendBufferSize(16384);

            writer = new CmdChannelWriter(this.socket.getOutputStream(), converter);
            readThread = new CmdChannelReader(this.socket.getInputStream(), converter);
            readThread.start();

            return 0;
        } catch (Exception e) {
            MobileGoLog.logException("CmdChannel::createConnection", e);
            return -2;
        }
    }

    public void send(Message2 msg) {
        if (writer != null) {
            writer.write(msg);
        }
    }

    public int endSession() {
        MobileGoLog.verbose("CmdChannel:endSession");
        if (writer != null) {
            MobileGoLog.verbose("CmdChannel:endSession::write </session>");
            if (writer.write("</session>\n")) {
                return 0;
            }
        }

        return -1;
    }

    public boolean isActive() {
        return readThread != null && readThread.isAlive();
    }

    public void stopConnection() {

        MobileGoLog.verbose("CmdChannel::stopConnection");

        if (server != null) {
            server.close();
        }

        server = null;

        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
        }

        socket = null;
        // The reader thread is dropped, not joined or interrupted, so isActive returns false right
        // away even if the thread is still finishing.
        readThread = null;
        writer = null;
    }
}
