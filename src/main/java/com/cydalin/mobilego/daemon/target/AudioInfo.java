package com.cydalin.mobilego.daemon.target;

/**
 * One MediaStore.Audio row.
 */
public class AudioInfo extends MediaItem {
    public String year;
    public String hasThumb;
    public String genre;
    public String albumId;
    public String albumName;
    public String artistId;
    public String artistName;
}
