package com.cydalin.mobilego.daemon.target;

/**
 * One MediaStore.Images row.
 */
public class ImageInfo extends MediaItem {
    public String orientation;
    public String captureTime;
    public String takenPlace;
}
