package com.cydalin.mobilego.daemon.target;

/**
 * A plain holder of text fields with no behaviour.
 */
public class Record {

    public String label;

    public String key;

    public String summary;

    public String details;

    public String extra;
}
