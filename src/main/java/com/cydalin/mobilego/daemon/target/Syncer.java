package com.cydalin.mobilego.daemon.target;

/**
 * The connected PC's info (ip, name, sys, unique, type, connect time), kept in the host history;
 * also holds server, account and path settings and an attempt count.
 */
public class Syncer implements Model {

    public String server;

    public String account;

    public String password;

    public String path;

    public String remoteId;

    public int attempts;

    public String ip;

    public String name;

    public String sys;

    public String unique;

    public int type;

    public String connectTime;
}
