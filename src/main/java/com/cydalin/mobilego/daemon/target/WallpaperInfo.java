package com.cydalin.mobilego.daemon.target;

/**
 * The home and lock screen wallpapers as file paths; key and value name the one field an update
 * writes.
 */
public class WallpaperInfo implements Model {
    public String homeScreenWallpaper;
    public String lockScreenWallpaper;
    public String key;
    public String value;
}
