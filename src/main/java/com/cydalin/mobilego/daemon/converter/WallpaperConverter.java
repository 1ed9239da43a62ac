package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.WallpaperInfo;

public class WallpaperConverter extends BaseConverter {

    @Override
    public boolean a(Class type) {
        return WallpaperInfo.class.isAssignableFrom(type);
    }

    @Override
    public Object a(b_2 reader, i context) {
        WallpaperInfo wallpaper = new WallpaperInfo();

        while (reader.a()) {
            reader.b();
            String tag = reader.d();
            String value = reader.e();

            // Plain if, not else-if, so both tags are tested on every child; the result is the
            // same because the tags differ. A known tag is also the key and value an update writes.
            if ("homescreenwallpaper".equals(tag)) wallpaper.homeScreenWallpaper = value;
            if ("lockscreenwallpaper".equals(tag)) wallpaper.lockScreenWallpaper = value;
            if ("homescreenwallpaper".equals(tag) || "lockscreenwallpaper".equals(tag)) {
                wallpaper.key = tag;
                wallpaper.value = value;
            }

            reader.c();
        }

        return wallpaper;
    }

    @Override
    public void a(Object source, c writer, h context) {
        WallpaperInfo wallpaper = (WallpaperInfo) source;

        writer.a("wallpaper");

        writeField("homescreenwallpaper", wallpaper.homeScreenWallpaper, writer);
        writeField("lockscreenwallpaper", wallpaper.lockScreenWallpaper, writer);

        writer.a();
    }
}
