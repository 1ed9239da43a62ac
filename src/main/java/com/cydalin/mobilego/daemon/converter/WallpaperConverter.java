/*
 * Converts wallpaper settings to and from a wallpaper element with home-screen and lock-screen
 * children. Reading also records the tag and value of the last matching child as key and value, so
 * when both children are present the later one wins that pair.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.WallpaperInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class WallpaperConverter extends BaseConverter {

    @Override
    public boolean canConvert(Class type) {
        return WallpaperInfo.class.isAssignableFrom(type);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        WallpaperInfo wallpaper = new WallpaperInfo();

        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String tag = reader.getNodeName();
            String value = reader.getValue();

            // Plain if, not else-if, so both tags are tested on every child; the result is the
            // same because the tags differ. A known tag is also the key and value an update writes.
            if ("homescreenwallpaper".equals(tag)) wallpaper.homeScreenWallpaper = value;
            if ("lockscreenwallpaper".equals(tag)) wallpaper.lockScreenWallpaper = value;
            // Reading <homescreenwallpaper>a</homescreenwallpaper> and then
            // <lockscreenwallpaper>b</lockscreenwallpaper> ends with key "lockscreenwallpaper" and
            // value "b".
            if ("homescreenwallpaper".equals(tag) || "lockscreenwallpaper".equals(tag)) {
                wallpaper.key = tag;
                wallpaper.value = value;
            }

            reader.moveUp();
        }

        return wallpaper;
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        WallpaperInfo wallpaper = (WallpaperInfo) source;

        writer.startNode("wallpaper");

        // Null or blank values write no child, so an object with neither field set produces an
        // empty wallpaper element.
        writeField("homescreenwallpaper", wallpaper.homeScreenWallpaper, writer);
        writeField("lockscreenwallpaper", wallpaper.lockScreenWallpaper, writer);

        writer.endNode();
    }
}
