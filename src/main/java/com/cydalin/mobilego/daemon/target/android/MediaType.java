/*
 * Maps a media type name, ignoring case, to a constant; null or unknown names give none.
 */
package com.cydalin.mobilego.daemon.target.android;

public enum MediaType {
    none, image, audio, video;

    public static MediaType fromName(String name) {
        for (MediaType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return none;
    }
}
