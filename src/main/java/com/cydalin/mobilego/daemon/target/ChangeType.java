package com.cydalin.mobilego.daemon.target;

/**
 * Enum representing the change that applies to an item.
 */
public enum ChangeType {
    /**
     * The item has not been changed.
     */
    none,

    /**
     * The item is or has been inserted.
     */
    insert,

    /**
     * The item is or has been updated.
     */
    update,

    /**
     * The item is or has been deleted.
     */
    delete,

    /**
     * An error occured while trying to make the change.
     */
    error,
}
