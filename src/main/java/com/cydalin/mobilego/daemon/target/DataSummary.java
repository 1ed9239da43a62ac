package com.cydalin.mobilego.daemon.target;

/**
 * Counts of the phone's data kinds and the storage of its apps and media; unset parts are not sent.
 */
public class DataSummary implements Model {
    public String contactCount;
    public String smsCount;
    public String mmsCount;
    public String mmsSize;
    public String callLogCount;
    public String eventCount;
    public String groupCount;
    public AppStorageSummary installedApps;
    public AppStorageSummary images;
    public AppStorageSummary audio;
    public AppStorageSummary video;
    public AppStorageSummary allInstalledApps;
}
