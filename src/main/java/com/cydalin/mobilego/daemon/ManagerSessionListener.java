/*
 * Relays one connection's session events to its DaemonConnectionManager. A start broadcasts the
 * type parsed from the mode name and keeps the device awake. An end drops the wake lock and
 * removes the connection, which stops the daemon if it was the last one.
 */
package com.cydalin.mobilego.daemon;

import android.util.Log;

class ManagerSessionListener implements SessionListener {

    final DaemonConnectionManager manager;

    ManagerSessionListener(DaemonConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSessionEnd(MobileGoConnection conn) {
        Log.d("Con", "OnSessonEnd, conection type: " + conn.getConnectionType().toString());
        manager.setWakeLock(false);
        manager.removeConnection(conn);
    }

    @Override
    public void onSessionStart(String connectMode) {
        manager.sendConnectionBroadcast(0, ConnectionType.fromName(connectMode));
        manager.setWakeLock(true);
    }
}
