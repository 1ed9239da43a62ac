/*
 * Produces small encoded thumbnails for media records. It picks a decoding strategy by the
 * record's media type, decodes a bitmap, shrinks it toward 96 pixels and compresses it to PNG or
 * JPEG bytes. Strategies are created lazily and cached per media type on this instance, so an
 * image strategy's remembered MIME type is read right after its own decode. getThumbnail instead
 * always grabs a video frame, and decodeSampledBitmap decodes a byte array bounded by a requested
 * size.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.cydalin.mobilego.daemon.target.Record;
import com.cydalin.mobilego.daemon.target.ThumbnailProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class ThumbnailDecoder extends CalendarDataAccess implements ThumbnailProvider {
    /**
     * Created on first use; keys are MediaType constants and values are the strategy built for
     * each.
     */
    private Hashtable strategies;

    public ThumbnailDecoder(Context context) {
        super(context);
    }
    /**
     * Doubles the sample size while half of each side, divided by it, still exceeds the requested
     * side. Example: 4000x3000 with 500x500 gives 2, then 4, and stops because 1500/4 is 375, so
     * the decode is about 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            while ((height / 2) / inSampleSize > reqHeight
                    && (width / 2) / inSampleSize > reqWidth ) {
                inSampleSize *= 2;
            }
        }


        return inSampleSize;
    }
    private Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float scaleWidth = (float) newWidth / w;
            float scaleHeight = (float) newHeight / h;
            // Taking the larger ratio makes the shorter side reach the target, so a 1000x750
            // bitmap scaled to 96x96 becomes 128x96 and the longer side stays above 96.
            float scale = Math.max(scaleWidth, scaleHeight);

            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP

            matrix.postScale(scale, scale);

            // "RECREATE" THE NEW BITMAP
            return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        } catch (Exception re) {
            return null;
        }
    }
    //根据设置的大小，调整图片
    public static Bitmap decodeSampledBitmap(byte[] rawImage,
                                             int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // A null array fails here with an exception; the embedded-art strategy checks for null
        // first.
        BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length,
                options);
    }
    //压缩位图，PNG/GIF 用 PNG，其余用 JPEG
    private byte[] compressBitmap(Bitmap bitmap, String mime) throws IOException {
        byte[] data = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            // A null MIME type, as the audio and video strategies report, falls through to JPEG.
            if (mime != null && (mime.equalsIgnoreCase("image/png") || mime.equalsIgnoreCase("image/gif"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            }
            data = bos.toByteArray();
        } finally {
            if (bos != null)
                bos.close();
        }
        return data;
    }

    public Bitmap getThumbnail(String filename) {
        ThumbnailStrategy strategy = new FrameAtTimeStrategy(this);
        Record record = new Record();
        record.path = filename;
        Bitmap thumbnail = strategy.decode(record);
        return thumbnail;
    }
    @Override
    public byte[] getThumbnailBytes(Record record) {
        byte[] data = null;
        ThumbnailStrategy strategy = null;
        // Unknown or missing type names map to none, which has no strategy. That case ends in
        // UnsupportedOperationException below, outside the try, so the exception reaches the
        // caller.
        MediaType mediaType = MediaType.fromName(record.type);
        if (mediaType == MediaType.image) {
            // A wbmp extension is rejected by name before any decoding; index > 0 ignores a dot at
            // the very start of the path.
            int index = record.path.lastIndexOf('.');
            if (index > 0 && record.path.substring(index+1).equalsIgnoreCase("wbmp"))
                throw new UnsupportedOperationException("file is wbmp.");
        }
        if (strategies == null)
            strategies = new Hashtable(3);
        strategy = (ThumbnailStrategy)strategies.get(mediaType);

        if (strategy == null) {
            switch (mediaType) {
                case image:
                    strategy = new ImageStrategy(this);
                    break;
                case audio:
                    strategy = new EmbeddedArtStrategy(this);
                    break;
                case video:
                    strategy = new FrameAtTimeStrategy(this);
                    break;
                default:
                    break;
            }
            if (strategy == null)
                throw new UnsupportedOperationException("media type is " + mediaType.name());
            strategies.put(mediaType, strategy);
        }
        // Any exception from decoding, scaling or compressing is swallowed here, leaving data null
        // and giving an empty array.
        try {
            Bitmap bitmap = strategy.decode(record);
            if (bitmap != null) {
                final int MAX_SIZE = 96;
                if (bitmap.getWidth() > MAX_SIZE
                        || bitmap.getHeight() > MAX_SIZE) {//调整缩略图大小
                    Bitmap scaledBitmap = scaleBitmap(bitmap, MAX_SIZE, MAX_SIZE);
                    if (scaledBitmap != null) {
                        try {
                            data = compressBitmap(scaledBitmap, strategy.getMimeType());
                        } catch (IllegalStateException re) {
                        }
                        scaledBitmap.recycle();
                    }
                }
                // Reached when the bitmap was already within 96 pixels, or when scaling or
                // compressing the scaled copy failed; the unscaled bitmap is then compressed.
                if (data == null) {
                    try {
                        data = compressBitmap(bitmap, strategy.getMimeType());
                    } catch (IllegalStateException re) {
                        throw re;
                    }
                }
                try {
                    bitmap.recycle();
                } catch (Exception e1) {

                }
            }
        } catch (Exception e) {
        }
        // Callers receive an empty array, never null, when no thumbnail could be made.
        if(data == null)
            return new byte[0];
        return data;
    }
}
