/*
 * Wraps a SocketServer and records construction or accept failures in the failed flag instead of
 * throwing. Port 8373 is bound to the loopback address only, any other port goes to
 * SocketServer(port), and the String constructor builds a server from a name. accept returns null
 * on failure, so callers should check isFailed or the result.
 */
package com.cydalin.mobilego.daemon.channel;

import android.util.Log;

import com.cydalin.mobilego.SocketConnection;
import com.cydalin.mobilego.SocketServer;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import java.net.InetSocketAddress;

public class TcpServer {

    private SocketServer server;

    private final String TAG = TcpServer.class.getSimpleName();

    public TcpServer(int port) {
        try {
            Log.d(TAG, "TcpServer Port:" + String.valueOf(port));
            if (8373 == port) {
                server = new SocketServer();
                server.bind(new InetSocketAddress("127.0.0.1", port));
            } else {
                server = new SocketServer(port);
            }
        } catch (Exception e) {
            MobileGoLog.logException("TcpServer::TcpServer", e);
            failed = true;
        }
    }

    public TcpServer(String name) {
        try {
            Log.d(TAG, "TcpServer Port:" + name);
            server = new SocketServer(name);
        } catch (Exception e) {
            MobileGoLog.logException("TcpServer::Create local server error", e);
            failed = true;
        }
    }

    /**
     * Set by either constructor or by accept on any exception and never cleared.
     */
    boolean failed = false;

    public boolean isFailed() {
        return failed;
    }

    /**
     * Returns null and sets failed when accepting throws.
     */
    public SocketConnection accept() {

        assert (server != null);

        SocketConnection ret = null;

        try {

            ret = server.acceptConnection();
            Log.v("Con", "TcpServer::acceptConnection, acccept a socket: " + ret.toString());

        } catch (Exception e) {
            Log.e("Con", "TcpServer::acceptConnection, exception: " + e.toString());
            failed = true;
        }

        return ret;
    }

    /**
     * Close errors are logged and swallowed; failed is left unchanged.
     */
    public void close() {
        assert (server != null);
        try {
            server.close();
        } catch (Exception e) {
            MobileGoLog.logException("TcpServer::close", e);
        }

    }
}
