/*
 * Reads the current RingtoneSetting and writes a new one. The write may throw IOException.
 */
package com.cydalin.mobilego.daemon.target;

import java.io.IOException;

public interface BookmarkSource extends CalendarDataSource {
    /**
     * The default sounds of the phone.
     */
    public RingtoneSetting getRingtoneSetting();

    public boolean setRingtoneSetting(RingtoneSetting setting)
            throws IOException;
}
