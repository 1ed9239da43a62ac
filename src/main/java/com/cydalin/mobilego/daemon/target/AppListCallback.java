package com.cydalin.mobilego.daemon.target;

/**
 * Receives a long result page by page (the command side's paging callback, CutCallback).
 */
public interface AppListCallback {
    int getPageSize();

    /**
     * The number of pages to send for this many rows.
     */
    int getPageCount(int total);

    void onPage(int index, int count, Model[] page);

    void onError(int error);
}
