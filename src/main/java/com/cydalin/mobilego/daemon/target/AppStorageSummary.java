package com.cydalin.mobilego.daemon.target;

/**
 * A count of items and the total size of their files, in bytes.
 */
public class AppStorageSummary {
    public int count;
    public long totalSize;
}
