package com.cydalin.mobilego.daemon.target;

/**
 * A count of items and the total size of their files, in bytes.
 */
public class AppStorageSummary {
    public int count;
    public long totalSize;
    /** The parts of totalSize on the sd card and the external sd card; nothing measures them yet, so 0. */
    public long sdPathSize;
    public long sdExtPathSize;
}
