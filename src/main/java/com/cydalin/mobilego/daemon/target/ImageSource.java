package com.cydalin.mobilego.daemon.target;

import android.net.Uri;

public interface ImageSource extends MediaManager {
    /**
     * The image row a content uri points at, or null.
     */
    ImageInfo getImage(Uri uri);
}
