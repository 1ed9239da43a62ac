package com.cydalin.mobilego.daemon.target;

import android.net.Uri;

public interface AudioSource extends MediaManager {
    /**
     * The audio row a content uri points at, or null.
     */
    AudioInfo getAudio(Uri uri);
}
