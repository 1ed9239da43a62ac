package com.cydalin.mobilego.daemon.target;

/**
 * The phone's call log.
 */
public interface CallLogStore {
    /**
     * Adds the entry and gives it its new id; returns the rows added.
     */
    int add(CallLogEntry entry);

    int remove(CallLogEntry entry);

    int removeAll();

    int count();

    CallLogEntry[] getAll();
}
