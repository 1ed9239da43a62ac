/*
 * Builds a video thumbnail by grabbing one frame with MediaMetadataRetriever, returning null when
 * the path is rejected or the platform lacks the call.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.cydalin.mobilego.daemon.target.Record;

import java.io.IOException;

class FrameAtTimeStrategy extends StrategyBase implements ThumbnailStrategy {
    FrameAtTimeStrategy(ThumbnailDecoder decoder) {
        super(decoder);
    }

    @Override
    public Bitmap decode(Record record) {
        Bitmap bitmap = null;
        String path = record.path;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            // The time argument is in microseconds, so 5000 asks for a frame about 5 ms in; the
            // retriever may still return null.
            bitmap = mmr.getFrameAtTime(5000L);
        } catch (IllegalArgumentException ex) {
        } catch (NoSuchMethodError re) {
        } finally {
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }

    @Override
    public String getMimeType() {
        return null;
    }
}
