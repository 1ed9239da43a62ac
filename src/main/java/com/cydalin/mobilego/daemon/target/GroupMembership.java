package com.cydalin.mobilego.daemon.target;

/**
 * Reference by a contact to a specified group.
 */
public class GroupMembership extends ChangeRecord {
    public String groupId;
}
