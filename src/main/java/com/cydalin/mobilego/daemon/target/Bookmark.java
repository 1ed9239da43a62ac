package com.cydalin.mobilego.daemon.target;

/**
 * A browser bookmark; its row id is the record value.
 */
public class Bookmark extends ChangeRecord {
    public String title;

    public String url;

    public String date;

    /** The provider's bookmark column: 1 for a bookmark, 0 for a history entry. */
    public int bookmark;
}
