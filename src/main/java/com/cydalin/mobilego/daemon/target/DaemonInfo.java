package com.cydalin.mobilego.daemon.target;

/**
 * The daemon app's own version.
 */
public class DaemonInfo implements Model {
    public String versionName;
    public String versionCode;
}
