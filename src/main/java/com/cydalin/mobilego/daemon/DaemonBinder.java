/*
 * Answers raw Binder transactions by code: 1 writes the current connection type's ordinal, 2 stops
 * the daemon, and 3 writes 1 or 0 for whether a session is active. Each request is delegated to
 * the DaemonControl given through setControl, which must be set before the first transaction.
 */
package com.cydalin.mobilego.daemon;

import android.os.Binder;
import android.os.Parcel;

import com.cydalin.mobilego.daemon.util.MobileGoLog;

public class DaemonBinder extends Binder {

    private DaemonControl control;

    public DaemonBinder() {
    }

    public void setControl(DaemonControl control) {
        this.control = control;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        MobileGoLog.verbose("MogileGoDaemonBinder::onTransact, code: " + String.valueOf(code));
        assert control != null;

        switch (code) {
            case 1: // query connection mode
                ConnectionType type = control.getConnectionType();
                int mode = type.ordinal();
                MobileGoLog.verbose("MogileGoDaemonBinder::onTransact, Mode:" + String.valueOf(mode));
                // The ordinal follows enum order, so a WiFi session writes 2.
                reply.writeInt(mode);
                break;
            case 2: // stop all connections
                MobileGoLog.verbose("MogileGoDaemonBinder::onTransact, stop connect");
                control.stop();
                break;
            case 3: // query connected state
                boolean isConnected = control.isConnected();
                MobileGoLog.verbose("MogileGoDaemonBinder::onTransact, is connected:" + String.valueOf(isConnected));
                if(isConnected) {
                    reply.writeInt(1);
                }
                else {
                    reply.writeInt(0);
                }
                break;
            default:
                break;

        }

        // Returning true for every code, unknown ones included, reports each transaction as
        // handled, and unknown codes leave the reply empty.
        return true;
    }
}
