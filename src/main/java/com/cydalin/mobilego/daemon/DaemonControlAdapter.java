/*
 * Forwards binder control calls to its ConnectionBase; stop asks the owner to stop, then stops
 * DaemonService, and always returns 0.
 */
package com.cydalin.mobilego.daemon;

/**
 * Binder-facing control. Its stop tears the daemon down.
 */
class DaemonControlAdapter implements DaemonControl {

    final ConnectionBase owner;

    DaemonControlAdapter(ConnectionBase owner) {
        this.owner = owner;
    }

    @Override
    public int stop() {
        owner.requestStop();
        owner.stopDaemonService();
        return 0;
    }

    @Override
    public ConnectionType getConnectionType() {
        return owner.getType();
    }

    @Override
    public boolean isConnected() {
        return owner.hasActiveConnection();
    }
}
