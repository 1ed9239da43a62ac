package com.cydalin.mobilego.daemon.target;

/**
 * The phone's contact groups.
 */
public interface ContactGroupStore {
    /**
     * All groups as a ContactGroup[], or null if there are none.
     */
    Model[] getAll();

    int removeAll();

    int remove(ContactGroup group);

    int add(ContactGroup group);

    int update(ContactGroup group);
}
