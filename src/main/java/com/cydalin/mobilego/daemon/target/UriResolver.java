/*
 * Extends MediaManager with a lookup of VideoInfo for a content Uri.
 */
package com.cydalin.mobilego.daemon.target;

import android.net.Uri;

public interface UriResolver extends MediaManager {
    public VideoInfo getVideo(Uri uri);
}
