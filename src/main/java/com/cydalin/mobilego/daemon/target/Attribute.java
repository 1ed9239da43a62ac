package com.cydalin.mobilego.daemon.target;

public abstract class Attribute extends ChangeRecord {

    /**
     * The account a synced record belongs to, with its sync source id, version and dirty flag.
     */
    public String accountName;

    public String accountType;

    public String sourceId;

    public String version;

    public String dirty;
}
