/*
 * Base for daemon connection owners. The constructor builds a DaemonBinder whose control adapter
 * routes binder transactions back into the subclass's abstract stop, type and connected queries.
 * Subclasses use the shared context to broadcast connection state changes and to stop
 * DaemonService, and may report to a registered ConnectionObserver.
 */
package com.cydalin.mobilego.daemon;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.util.Log;

import com.cydalin.mobilego.DaemonService;

public abstract class ConnectionBase {

    protected DaemonBinder binder;
    protected final int listenPort = 1000;
    protected ConnectionObserver callback;
    protected Context context;


    public ConnectionBase(Context context) {
        this.context = context;
        // initBinder runs from the constructor, so getBinder returns a binder with its control
        // already set once construction finishes.
        initBinder();
    }

    public abstract int start();

    public abstract void stop();

    public abstract ConnectionType getConnectionType();

    public abstract boolean isConnected();

    void requestStop() {
        stop();
    }

    final ConnectionType getType() {
        return getConnectionType();
    }

    final boolean hasActiveConnection() {
        return isConnected();
    }

    private void initBinder() {
        binder = new DaemonBinder();
        DaemonControl adapter = new DaemonControlAdapter(this);
        binder.setControl(adapter);
    }

    /**
     * The type travels as its ordinal, so receivers depend on the enum order unknown=0, USB=1,
     * WiFi=2, and reordering ConnectionType changes the broadcast values.
     */
    protected void sendConnectionBroadcast(int connection_state, ConnectionType type) {

        Log.v("Con", "sendConChangeBroadcast, con type: " + type.toString());
        Log.v("Con", "sendConChangeBroadcast, con type: " + String.valueOf(type.ordinal()));

        Intent intent = new Intent();
        intent.putExtra("com.mobilego.mobile.connection_state", connection_state);
        intent.putExtra("com.mobilego.mobile.connection_mode", type.ordinal());
        intent.setAction("com.mobilego.mobile.action.connect");
        context.sendBroadcast(intent);
    }

    public void setCallback(ConnectionObserver callback) {
        this.callback = callback;
    }

    public Binder getBinder() {
        return binder;
    }

    protected void stopDaemonService() {
        Intent intent = new Intent(context, DaemonService.class);
        context.stopService(intent);
    }
}
