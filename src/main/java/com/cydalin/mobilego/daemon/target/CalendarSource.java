package com.cydalin.mobilego.daemon.target;

public interface CalendarSource extends CalendarDataSource {
    /**
     * The phone's internal memory and cards, with their sizes.
     */
    public StorageInfo getStorageInfo() ;
}
