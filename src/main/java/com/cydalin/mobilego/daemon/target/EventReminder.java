package com.cydalin.mobilego.daemon.target;

/**
 * A reminder of a calendar event; its row id is the record value.
 */
public class EventReminder extends ChangeRecord {
    /** Minutes before the event, or null for the provider's default. */
    public String minutes;
}
