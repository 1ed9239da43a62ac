/*
 * Decodes an image file into a reduced bitmap through SampledBitmapLoader and keeps the file's
 * MIME type so the caller can pick a compression format. decode must run before getMimeType, and
 * because the instance is cached and reused, the stored type belongs to the most recent decode.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydalin.mobilego.daemon.target.Record;

import java.io.File;

class ImageStrategy implements ThumbnailStrategy {
    final ThumbnailDecoder decoder;
    public String mimeType;
    ImageStrategy(ThumbnailDecoder decoder) {
        this.decoder = decoder;
        mimeType = null;
    }

    @Override
    public Bitmap decode(Record record) {

        String path = record.path;
        Bitmap bitmap = null;

        // The loader's target width defaults to 96 and becomes the record's width only when both
        // width and height are set.
        int width = 96;
        if (record.width != null && record.height != null) {
            width = Integer.valueOf(record.width);
            int height = Integer.valueOf(record.height);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        mimeType = options.outMimeType;
        try {
            SampledBitmapLoader loader = new SampledBitmapLoader(new File(path), width);
            bitmap = loader.getBitmap();
        } catch (Exception e) {
        }
        return bitmap;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }
}
