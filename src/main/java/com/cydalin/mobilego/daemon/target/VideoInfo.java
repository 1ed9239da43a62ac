package com.cydalin.mobilego.daemon.target;

/**
 * One MediaStore.Video row; resolution is "width*height" text.
 */
public class VideoInfo extends MediaItem {
    public String resolution;
}
