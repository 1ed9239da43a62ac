/*
 * Builds a thumbnail from the picture embedded in a media file's metadata, such as album art, by
 * reading it with MediaMetadataRetriever and decoding it sampled toward 500 by 500. Exceptions
 * while reading or decoding give null, and the retriever is released once created.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.cydalin.mobilego.daemon.target.Record;

import java.io.IOException;

class EmbeddedArtStrategy implements ThumbnailStrategy {
    final ThumbnailDecoder decoder;

    EmbeddedArtStrategy(ThumbnailDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public Bitmap decode(Record record) {
        Bitmap bitmap = null;
        String path = record.path;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            byte art[] = mmr.getEmbeddedPicture();
            // Files without embedded art leave the result null, and decodeSampledBitmap needs a
            // non-null array.
            if (art != null) {
                bitmap = ThumbnailDecoder.decodeSampledBitmap(art, 500, 500);
            }
        } catch (NullPointerException npe) {
        } catch (Exception re) {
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
