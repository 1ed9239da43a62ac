package com.cydalin.mobilego.daemon.target;

import java.io.IOException;

public interface AndroidProvider extends CalendarDataSource {
    public WallpaperInfo getProvider();

    /**
     * Writes a value for the rows matched by the where clause.
     */
    public boolean writeField(String whereClause, String timestamp) throws IOException ;

}
