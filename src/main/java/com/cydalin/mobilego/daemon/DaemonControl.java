package com.cydalin.mobilego.daemon;

/**
 * Calling start tears the daemon down; see DaemonControlAdapter.
 */
public interface DaemonControl {

    int start();

    ConnectionType getConnectionType();

    boolean isConnected();
}
