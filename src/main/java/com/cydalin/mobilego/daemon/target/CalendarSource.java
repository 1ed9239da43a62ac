package com.cydalin.mobilego.daemon.target;

public interface CalendarSource extends CalendarDataSource {
    /**
     * Returns the storage info this calendar source is backed by.
     */
    public StorageInfo getCalendar() ;
}
