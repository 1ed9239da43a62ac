/*
 * Runs the daemon's TCP accept loop and tracks the live MobileGoConnections. start blocks the
 * calling thread, turning each accepted socket into a connection whose ManagerSessionListener
 * reports back here. A session start broadcasts the type and takes a partial wake lock, and a
 * session end releases it and removes the connection. Removing the last connection stops the
 * manager and DaemonService. The connection list is guarded by this object's monitor.
 */
package com.cydalin.mobilego.daemon;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

import com.cydalin.mobilego.SocketConnection;
import com.cydalin.mobilego.daemon.channel.TcpServer;
import com.cydalin.mobilego.daemon.target.android.FileManager;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DaemonConnectionManager extends ConnectionBase {

    public int port = 8373;
    /**
     * Static overrides shared by every instance, with -1 meaning unset; in start a set socket name
     * wins over a set port, and with neither set the instance port is used.
     */
    public static int overridePort = -1;
    static public int overrideSocketName = -1;

    private boolean stopped = false;

    TcpServer cmdServer;
    private Context appContext;
    private List<MobileGoConnection> connections;
    private WakeLock wakeLock;

    public DaemonConnectionManager(Context appContext) {
        super(appContext);

        this.appContext = appContext;
        connections = new ArrayList<MobileGoConnection>();
    }

    /**
     * Attaches the listener before connect, since connect starts the reader thread that may report
     * a session start at once. Returns connect's result; only a 0 result adds the connection and
     * notifies the observer, otherwise the connection is closed and dropped.
     */
    private synchronized int createConnection(SocketConnection socket) {
        MobileGoConnection conn = new MobileGoConnection(context);
        attachListener(conn);

        int ret = conn.connect(socket);
        if (ret == 0) {
            if (callback != null) {
                callback.onConnectionChanged(conn.getConnectionType(), null);
            }
            connections.add(conn);
        } else {
            conn.close();
        }

        return ret;
    }

    /**
     * Keeps at most one partial wake lock: enabling while one is kept does nothing, and disabling
     * releases a held lock and clears the field so the next enable creates a new one.
     */
    void setWakeLock(boolean set) {
        if (set) {
            MobileGoLog.verbose("DaemonService:enable power wake lock");
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
                WakeLock newWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mobilego_power_lock");
                if (!newWakeLock.isHeld()) {
                    newWakeLock.acquire();
                }
                wakeLock = newWakeLock;
            }
        } else {
            MobileGoLog.verbose("DaemonService:disenable power wake lock");
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }

    }

    private void attachListener(MobileGoConnection conn) {
        conn.setListener(new ManagerSessionListener(this));
    }

    private void onStopRequested() {
        if (cmdServer != null) {
            cmdServer.close();
        }
    }

    @Override
    public int start() {
        if (overrideSocketName != -1) {
            cmdServer = new TcpServer(String.valueOf(overrideSocketName));
        } else {
            cmdServer = new TcpServer(overridePort == -1 ? port: overridePort);
        }

        while (true) {
            // The loop ends only when accept returns null and isFailed is true; a null result
            // without failure just retries.
            SocketConnection socket = cmdServer.accept();
            if (socket == null) {
                // Failed to accept, check if accept is forced exit;
                if (cmdServer.isFailed()) {
                    Log.d("Con", "CmdServer exit.");
                    break;
                }

                continue;
            }

            // Accepted a new connection.
            if (createConnection(socket) == 0) {
                Log.d("Con", "CreateNewConnection succeeded, socket: " + socket.toString());
            } else {
                Log.e("Con", "CreateNewConnection failed, socket: " + socket.toString());
            }

        }

        onStopRequested();
        Log.d("Con", "MGCDaemon::init() exit.");

        return 0;
    }


    /**
     * Reaching an empty list, including when conn was not in it, stops all connections and
     * DaemonService.
     */
    public synchronized void removeConnection(MobileGoConnection conn) {
        if (connections.contains(conn)) {
            connections.remove(conn);
        }

        if (connections.size() == 0) {
            stop();
            stopDaemonService();
        }
    }

    @Override
    public synchronized void stop() {
        Log.d("Con", "MGCDaemon:Stop()");

        onStopRequested();
        
        // Every stop deletes each file in FileManager.wipedFiles that still exists.
        if(FileManager.wipedFiles!= null && FileManager.wipedFiles.size() > 0){
	        for(File file : FileManager.wipedFiles){
        		if(file.exists())
        			file.delete();
	        }
        }

        try {
            for(int i = 0, size = connections.size(); i < size; i++) {
                MobileGoConnection conn = connections.get(i);
                conn.close();
            }
            connections.clear();
        }
        catch(Exception e){
            Log.e("Con", "Stop() exception: " + e.toString());
        }

        // stopped is only ever set to true, so just the first stop sends the state broadcast with
        // type unknown.
        if(!stopped) {
            sendConnectionBroadcast(3, ConnectionType.unknown);
        }

        stopped = true;

        Log.d("Con", "MGCDaemon:Stop() End");
    }

    @Override
    public synchronized ConnectionType getConnectionType() {
        int count = connections.size();

        Log.d("Con", "Connection count: " + String.valueOf(count));

        // Picks the type of the first connection whose reader is alive, or unknown; with an ended
        // USB entry listed before a live WiFi one, WiFi is returned.
        ConnectionType type = ConnectionType.unknown;
        for(int i = 0; i < count; ++i) {
            if (connections.get(i).isSessionActive()) {
                type = connections.get(i).getConnectionType();
                break;
            }
        }
        return type;
    }

    @Override
    public synchronized boolean isConnected() {
        int count = connections.size();
        boolean isConnected = false;
        for(int i = 0; i < count; ++i) {
            if (connections.get(i).isSessionActive()) {
                isConnected = true;
                break;
            }
        }

        return isConnected;
    }
}
