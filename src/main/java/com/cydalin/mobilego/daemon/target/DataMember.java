package com.cydalin.mobilego.daemon.target;

import java.util.ArrayList;

/**
 * A provider row with its child rows (items), e.g. a raw contact with its data rows or an event
 * with its reminders. pid and ptext name the parent: for an event the calendar id and the
 * calendar's account JSON (or "local").
 */
public class DataMember extends DataItem {
    public String source;

    public String pid;

    public String ptext;

    public ArrayList<DataItem> items;

    /**
     * The account JSON (or "local") that picks an event's calendar.
     */
    public String accountType;

    public String calendarId;

    /**
     * What a write leaves to reply with: the ids and errors of the member and its items.
     */
    public DataMember child;

    public DataMember getChild() {
        return child;
    }
}
