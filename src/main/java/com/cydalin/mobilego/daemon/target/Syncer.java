package com.cydalin.mobilego.daemon.target;

/**
 * Holds server, account and path settings and an attempt count.
 */
public class Syncer implements Model {

    public String server;

    public String account;

    public String password;

    public String path;

    public String remoteId;

    public int attempts;
}
