package com.cydalin.mobilego.daemon.target.android;

import com.cydalin.mobilego.daemon.target.MediaItem;

import java.io.File;

/**
 * Completes a media row's folder from its path when the store gave none: the id the way the
 * media store makes a bucket id (the hash of the lowercased folder path) and the folder's name.
 */
class MediaDetector {
    void fillFolder(MediaItem item) {
        if (item.path == null) {
            return;
        }
        File folder = new File(item.path).getParentFile();
        if (folder == null) {
            return;
        }
        if (item.folderId == null) {
            item.folderId = String.valueOf(folder.getPath().toLowerCase().hashCode());
        }
        if (item.folderName == null) {
            item.folderName = folder.getName();
        }
    }
}
