package com.cydalin.mobilego.daemon.target;

/**
 * The phone's storage: internal memory, the primary card and a second card, or (for a notice)
 * only the new media state.
 */
public class StorageInfo implements Model {
    public long memAvailable;
    public long memTotal;
    public boolean isShared;
    public long sdAvailable;
    public long sdTotal;
    public int state;
    public String path;
    public boolean pathCanWrite;
    public String sdExtPath;
    public long sdExtAvailable;
    public long sdExtTotal;
    public MediaState mediaState;
}
