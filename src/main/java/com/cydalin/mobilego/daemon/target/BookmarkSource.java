package com.cydalin.mobilego.daemon.target;

import java.io.IOException;

public interface BookmarkSource extends CalendarDataSource {
    /**
     * Returns the source object this bookmark source reads from.
     */
    public RingtoneSetting getSource();

    public boolean writeItem(RingtoneSetting rs)
            throws IOException;
}
