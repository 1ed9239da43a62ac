package com.cydalin.mobilego.daemon;

/**
 * Calling stop tears the daemon down; see DaemonControlAdapter.
 */
public interface DaemonControl {

    int stop();

    ConnectionType getConnectionType();

    boolean isConnected();
}
