package com.cydalin.mobilego.daemon.target;

/**
 * An attendee of a calendar event.
 */
public class Relation extends ChangeRecord {
    public String name;

    public String email;
}
