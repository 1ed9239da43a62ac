package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.cydalin.mobilego.daemon.target.Record;
import com.cydalin.mobilego.daemon.target.WallpaperInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Thumbnails of media files, and the wallpapers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThumbnailAndWallpaperTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private static File imageFile(String suffix, Bitmap.CompressFormat format) throws Exception {
        File file = File.createTempFile("img", suffix);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap red = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(format, 90, out);
        out.close();
        return file;
    }

    private static Record record(String path, String type) {
        Record record = new Record();
        record.path = path;
        record.type = type;
        return record;
    }

    private static Bitmap assertJpegWithin(byte[] data, int width, int height) {
        assertEquals((byte) 0xFF, data[0]);
        assertEquals((byte) 0xD8, data[1]);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertTrue(bitmap.getWidth() + "x" + bitmap.getHeight(), bitmap.getWidth() <= width && bitmap.getHeight() <= height);
        return bitmap;
    }

    @Test
    public void imageThumbnailIsASmallJpegOfThePicture() throws Exception {
        File jpeg = imageFile(".jpg", Bitmap.CompressFormat.JPEG);

        byte[] data = new ThumbnailDecoder(context).getThumbnailBytes(record(jpeg.getPath(), "image"));

        Bitmap thumbnail = assertJpegWithin(data, 96, 96);
        int pixel = thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }

    @Test
    public void aMissingFileGivesItsOpenErrorAndAFileOfNoImageNoBitmap() throws Exception {
        try {
            new SampledBitmapLoader(new File("/sdcard/missing.jpg"), 96);
            fail();
        } catch (java.io.FileNotFoundException expected) {
        }
        File text = File.createTempFile("img", ".jpg");
        java.nio.file.Files.write(text.toPath(), "no picture".getBytes());
        assertNull(new SampledBitmapLoader(text, 96).getBitmap());
    }

    @Test
    public void videoThumbnailIsAFrameScaledToCoverTheBound() {
        ShadowMediaMetadataRetriever.addFrame("/sdcard/clip.mp4", 5000, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));

        byte[] data = new ThumbnailDecoder(context).getThumbnailBytes(record("/sdcard/clip.mp4", "video"));

        assertJpegWithin(data, 192, 96);
    }

    @Test
    public void wbmpAndUnknownTypesAreRefused() {
        ThumbnailDecoder decoder = new ThumbnailDecoder(context);
        for (Record r : new Record[]{record("/sdcard/a.wbmp", "image"), record("/sdcard/a.txt", "text")}) {
            try {
                decoder.getThumbnailBytes(r);
                fail(r.path);
            } catch (UnsupportedOperationException expected) {
            }
        }
        assertEquals(0, decoder.getThumbnailBytes(record("/sdcard/missing.mp3", "audio")).length);
    }

    @Test
    public void wallpaperSetFromAFileReadsBackAsAFile() throws Exception {
        AndroidProviderImpl provider = new AndroidProviderImpl(context);
        File png = imageFile(".png", Bitmap.CompressFormat.PNG);

        assertTrue(provider.setWallpaper("homescreenwallpaper", png.getPath()));
        assertFalse(provider.setWallpaper("lockscreenwallpaper", png.getPath() + ".gone"));

        ShadowWallpaperManager shadow = shadowOf(WallpaperManager.getInstance(context));
        assertNotNull(shadow.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(shadow.getBitmap(WallpaperManager.FLAG_LOCK));
        WallpaperInfo info = provider.getWallpapers();
        Bitmap home = BitmapFactory.decodeFile(info.homeScreenWallpaper);
        assertEquals(200, home.getWidth());
        assertNull(info.lockScreenWallpaper);
    }
}
