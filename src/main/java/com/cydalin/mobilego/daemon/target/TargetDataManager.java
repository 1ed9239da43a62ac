package com.cydalin.mobilego.daemon.target;

/**
 * Reads and writes plain provider rows (contacts, data, groups, SMS, calendars, events,
 * reminders) as data members.
 */
public interface TargetDataManager {
    DataMember queryMember(DataMember member);

    /**
     * Sends the rows page by page through the callback; true when they were sent.
     */
    boolean queryMember(DataMember member, AppListCallback callback);

    /**
     * Writes the member and its items, and leaves the reply in member.getChild(); returns the rows
     * changed.
     */
    int setMember(DataMember member);
}
