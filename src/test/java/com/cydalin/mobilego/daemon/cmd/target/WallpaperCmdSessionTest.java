package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import java.io.File;
import java.io.FileOutputStream;

/** ns=wallpaper through a session, after a wallpaper is set by an update. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperCmdSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTheHomeScreenWallpaper() throws Exception {
        File png = tmp.newFile("home.png");
        Bitmap image = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        session.set("wallpaper", "update", "<wallpaper><homescreenwallpaper>" + png + "</homescreenwallpaper></wallpaper>");

        Element reply = session.get("wallpaper", "<action>read</action>");
        Bitmap home = BitmapFactory.decodeFile(text(reply, "homescreenwallpaper"));
        assertEquals(6, home.getWidth());
    }
}
