package com.cydalin.mobilego.daemon;

/**
 * Binder-facing control. Its start tears the daemon down rather than starting it.
 */
class DaemonControlAdapter implements DaemonControl {

    final ConnectionBase owner;

    DaemonControlAdapter(ConnectionBase owner) {
        this.owner = owner;
    }

    @Override
    public int start() {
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
