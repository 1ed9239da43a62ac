package com.cydalin.mobilego.daemon.target;

/**
 * A plain holder of text fields with no behaviour.
 */
public class Record {

    public String label;

    public String key;

    public String summary;

    public String details;

    public String extra;

    /**
     * A media file for a thumbnail: its path, its type (image, audio or video) and the wanted
     * width and height.
     */
    public String path;

    public String type;

    public String width;

    public String height;

    /**
     * The item's id (FileStreamCmdManager: the MMS part id).
     */
    public String id;
}
