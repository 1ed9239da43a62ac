package com.cydalin.mobilego.daemon.target;

public interface ThumbnailProvider {
    /**
     * A small JPEG or PNG of the record's file (path, type image|audio|video), or no bytes.
     */
    byte[] getThumbnailBytes(Record record);
}
