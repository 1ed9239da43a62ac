package com.cydalin.mobilego.daemon.target;

/**
 * The phone's list of blocked numbers.
 */
public interface BlockList {
    /**
     * Adds the number and gives the item its new id; returns the rows added.
     */
    int add(BlockedInfo item);

    int remove(BlockedInfo item);

    int removeAll();

    BlockedInfo[] toArray();
}
