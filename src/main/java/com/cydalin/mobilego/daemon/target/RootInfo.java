package com.cydalin.mobilego.daemon.target;

/**
 * Whether the daemon can run commands as root.
 */
public class RootInfo implements Model {
    public boolean isRoot;
}
