package com.cydalin.mobilego.daemon.target;

/**
 * Whether the notification listener service is running (sent as isrunning).
 */
public class DeviceInfo2 implements Model {
    public boolean notifyServiceRunning;
}
