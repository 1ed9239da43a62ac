package com.cydalin.mobilego.daemon.target;

/**
 * The browser bookmark store.
 */
public interface BookmarkTarget {
    int deleteAllBookmarks();

    int insertBookmark(Model item);

    int insertBookmarks(Model[] items);

    int updateBookmark(Model item);

    int deleteBookmark(Model item);

    Model[] getBookmarks();
}
