package com.cydalin.mobilego.daemon.target.android;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.cydalin.mobilego.daemon.target.AndroidProvider;
import com.cydalin.mobilego.daemon.target.WallpaperInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The home and lock screen wallpapers. Reading copies each image to a file of the app, whose path
 * goes to the client; writing sets one of them from a file on the phone.
 */
public class AndroidProviderImpl implements AndroidProvider {
    private final Context context;

    public AndroidProviderImpl(Context context) {
        this.context = context;
    }

    @Override
    public WallpaperInfo getWallpapers() {
        WallpaperInfo info = new WallpaperInfo();
        try {
            info.homeScreenWallpaper = save(WallpaperManager.FLAG_SYSTEM, "homescreenwallpaper");
            info.lockScreenWallpaper = save(WallpaperManager.FLAG_LOCK, "lockscreenwallpaper");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }

    /**
     * The path of the saved image, or null when there is none of this kind (a lock screen that
     * shows the home wallpaper). Before Android 7 only the home wallpaper can be read.
     */
    private String save(int which, String name) throws IOException {
        WallpaperManager manager = WallpaperManager.getInstance(this.context);
        File dir = this.context.getExternalFilesDir(null);
        File file = new File(dir != null ? dir : this.context.getFilesDir(), name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ParcelFileDescriptor pfd = manager.getWallpaperFile(which);
            if (pfd == null)
                return null;
            InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
            } finally {
                in.close();
                out.close();
            }
        } else if (which == WallpaperManager.FLAG_SYSTEM) {
            OutputStream out = new FileOutputStream(file);
            try {
                ((BitmapDrawable) manager.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } else {
            return null;
        }
        return file.getPath();
    }

    /**
     * Sets the wallpaper the key names (homescreenwallpaper or lockscreenwallpaper) from the file
     * at value; false when there is no such file.
     */
    @Override
    public boolean setWallpaper(String key, String value) throws IOException {
        File file = new File(value);
        if (!file.exists())
            return false;
        WallpaperManager manager = WallpaperManager.getInstance(this.context);
        InputStream in = new FileInputStream(file);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int which = "lockscreenwallpaper".equals(key) ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM;
                manager.setStream(in, null, true, which);
            } else {
                manager.setStream(in);
            }
        } finally {
            in.close();
        }
        return true;
    }
}
