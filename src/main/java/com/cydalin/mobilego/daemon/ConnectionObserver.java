/*
 * Receives the connection type of each newly accepted connection, plus an address.
 */
package com.cydalin.mobilego.daemon;

public interface ConnectionObserver {

    void onConnectionChanged(ConnectionType type, String addr);
}
