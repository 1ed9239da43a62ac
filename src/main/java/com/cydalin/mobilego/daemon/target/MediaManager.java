package com.cydalin.mobilego.daemon.target;

/**
 * A media store table (audio, image or video) as the media commands see it.
 */
public interface MediaManager {
    int removeItem(MediaItem item);

    int removeAll();

    /**
     * Writes the item's name and path to its row.
     */
    int updateItem(MediaItem item);

    /**
     * Row count and the summed size of the files.
     */
    AppStorageSummary getStorageSummary();

    void listItems(AppListCallback callback);

    /**
     * Every row, or null when there is none.
     */
    MediaItem[] getItems();
}
