package com.cydalin.mobilego.daemon.target;

import java.io.IOException;

public interface AndroidProvider extends CalendarDataSource {
    public WallpaperInfo getWallpapers();

    /**
     * Sets the wallpaper the key names from the file at value.
     */
    public boolean setWallpaper(String key, String value) throws IOException ;

}
