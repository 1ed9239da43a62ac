package com.cydalin.mobilego.daemon.target;

/**
 * A scheduled alert of a calendar event.
 */
public class GroupMembership extends ChangeRecord {
    public String alarmTime;
}
