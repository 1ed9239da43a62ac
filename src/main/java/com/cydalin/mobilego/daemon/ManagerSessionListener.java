package com.cydalin.mobilego.daemon;

import android.util.Log;

/**
 * Ties each connection's session lifecycle to the manager's wake lock and connection list.
 */
class ManagerSessionListener implements SessionListener {

    final DaemonConnectionManager outer;

    ManagerSessionListener(DaemonConnectionManager outer) {
        this.outer = outer;
    }

    @Override
    public void onSessionEnd(MobileGoConnection conn) {
        Log.d("Con", "OnSessonEnd, conection type: " + conn.getConnectionType().toString());
        // The wake lock is dropped on any session end even if other sessions remain active.
        outer.setWakeLock(false);
        outer.removeConnection(conn);
    }

    @Override
    public void onSessionStart(String connectMode) {
        // State 0 marks a session start in the connection broadcast, and 3 marks a stop.
        outer.sendConnectionBroadcast(0, ConnectionType.fromName(connectMode));
        outer.setWakeLock(true);
    }
}
