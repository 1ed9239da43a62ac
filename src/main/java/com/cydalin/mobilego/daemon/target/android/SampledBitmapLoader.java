/*
 * Loads an image file as a bitmap reduced to a requested width by opening the file twice. The
 * first pass reads only the bounds and picks a power-of-two sample size, and the second decodes at
 * that size. If the decoded bitmap is at least as wide as the request, it is then scaled so its
 * width equals the request, keeping the aspect ratio.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class SampledBitmapLoader {
    private Bitmap bitmap;

    SampledBitmapLoader(File imageFile, int width) throws IOException {
        SamplingParams params;
        InputStream in = null;
        try {
            in = new FileInputStream(imageFile);
            params = readSampling(in, width);
        } finally {
            // Nothing to close if the file could not be opened; the open error goes on.
            if (in != null) {
                in.close();
            }
        }
        try {
            in = new FileInputStream(imageFile);
            decodeSampled(in, params);
            // A file that is no decodable image gives no bitmap, and there is nothing to scale.
            if (bitmap != null) {
                scaleTo(width);
            }
        } finally {
            in.close();
        }
    }
    private SamplingParams calculateSampling(int width, int height, int requestSize) {
        SamplingParams params = new SamplingParams();
        // Example: a 4000x3000 image with request 96 gives scale 41 by integer division and
        // heightTmp 73. The loop then halves five times to 125x93, so sampleSize is 32.
        params.scale = width / requestSize;
        params.sampleSize = 1;
        int heightTmp = (int)(height / params.scale);
        while (width / 2 >= requestSize && height / 2 >= heightTmp) {
            width /= 2;
            height /= 2;
            params.sampleSize *= 2;
        }
        return params;
    }
    private SamplingParams readSampling(final InputStream in, final int requestSize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only bounds are read here, but the stream is still consumed, which is why the
        // constructor reopens the file for the real decode.
        BitmapFactory.decodeStream(in, null, options);
        return calculateSampling(options.outWidth, options.outHeight, requestSize);
    }
    private void scaleTo(int requestSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Narrower bitmaps are left as they are; in the 125x93 example x scales by 96/125 and y by
        // 71/93, giving 96x71.
        if (requestSize <= width) {
            float hRatio = (float)bitmap.getWidth() / requestSize;
            hRatio = (int)(height / hRatio) / (float)height;
            final Matrix matrix = new Matrix();
            matrix.postScale(requestSize / (float)width, hRatio);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
    }
    private void decodeSampled(final InputStream in, final SamplingParams params) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = params.sampleSize;
        bitmap = BitmapFactory.decodeStream(in, null, options);
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
