package com.cydalin.mobilego.daemon.target.android;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.cydalin.mobilego.daemon.target.Record;

/**
 * Pre-SDK-10 video frames via captureFrame; returns null on a bad path or a missing method.
 */
class FrameCaptureStrategy extends StrategyBase implements ThumbnailStrategy {
    FrameCaptureStrategy(ThumbnailDecoder decoder) {
        super(decoder);
    }

    @Override
    public Bitmap decode(Record record) {
        Bitmap bitmap = null;
        String path = record.path;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            // Mode 2 selects frame capture on older APIs.
            mmr.setMode(2);
            mmr.setDataSource(path);
            bitmap = mmr.captureFrame();
        } catch (IllegalArgumentException ex) {
        } catch (NoSuchMethodError re) {
        } finally {
            if (mmr != null)
                mmr.release();
        }
        return bitmap;
    }

    @Override
    public String getMimeType() {
        return null;
    }
}
