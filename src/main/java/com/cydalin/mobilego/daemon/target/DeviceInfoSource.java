package com.cydalin.mobilego.daemon.target;

/**
 * Reads the phone's description and the daemon's own version and root state.
 */
public interface DeviceInfoSource {
    DeviceInfo getDeviceInfo();

    DaemonInfo getDaemonInfo();

    RootInfo getRootInfo();
}
