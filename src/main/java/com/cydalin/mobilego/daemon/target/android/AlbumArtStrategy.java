package com.cydalin.mobilego.daemon.target.android;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.cydalin.mobilego.daemon.target.Record;

/**
 * Pre-SDK-10 audio art via extractAlbumArt, decoded to roughly 500x500; all errors give null.
 */
class AlbumArtStrategy implements ThumbnailStrategy {
    final ThumbnailDecoder decoder;

    AlbumArtStrategy(ThumbnailDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public Bitmap decode(Record record) {
        Bitmap bitmap = null;
        String uri = record.path;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            // Mode 1 selects album-art-only retrieval on older APIs.
            mmr.setMode(1);
            mmr.setDataSource(uri);
            byte art[] = mmr.extractAlbumArt();
            if (art != null) {
                bitmap = ThumbnailDecoder.decodeSampledBitmap(art, 500, 500);
            }
        } catch (NullPointerException npe) {
        } catch(Exception re) {
        } finally {
            if (mmr != null) {
                // Released in finally so the native retriever is freed on every path.
                mmr.release();
            }
        }
        return bitmap;
    }

    @Override
    public String getMimeType() {
        return null;
    }
}
