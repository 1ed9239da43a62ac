package com.cydalin.mobilego.daemon.util;

import android.webkit.MimeTypeMap;

/**
 * Tells media files by their extension's MIME type.
 */
public class MediaUtil {
    private static boolean hasMimePrefix(String path, String prefix) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return false;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        return mime != null && mime.startsWith(prefix);
    }

    public static boolean isImageFile(String path) {
        return hasMimePrefix(path, "image/");
    }

    public static boolean isAudioFile(String path) {
        return hasMimePrefix(path, "audio/");
    }

    public static boolean isVideoFile(String path) {
        return hasMimePrefix(path, "video/");
    }
}
