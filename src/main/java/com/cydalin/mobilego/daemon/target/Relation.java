package com.cydalin.mobilego.daemon.target;

/**
 * Identifies a relationship of a contact.
 */
public class Relation extends ChangeRecord {
    public String name;

    public String label;
}
