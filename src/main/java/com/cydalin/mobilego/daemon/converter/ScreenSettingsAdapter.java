package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.MirrorInfo;

/**
 * Writing is a no-op, so a MirrorInfo serializes to nothing; only reading produces data.
 */
public class ScreenSettingsAdapter extends BaseConverter {

    @Override
    public void a(Object obj, c writer, h context) {
        if (obj != null) {
            MirrorInfo mirrorInfo = (MirrorInfo) obj;
        }
    }

    @Override
    public Object a(b_2 reader, i context) {
        MirrorInfo screenInfo = new MirrorInfo();
        while (reader.a()) {
            reader.b();
            String tag = reader.d();
            String value = reader.e();
            if ("set_screen_always_light".equals(tag)) {
                // Integer.parseInt throws NumberFormatException on a non-numeric or empty value,
                // aborting the whole read.
                screenInfo.setScreenAlwaysLight(Integer.parseInt(value));
            } else if ("adjust_screen_brightness".equals(tag)) {
                screenInfo.setScreenBrightness(Integer.parseInt(value));
            }
            reader.c();
        }
        return screenInfo;
    }

    @Override
    public boolean a(Class type) {
        return MirrorInfo.class.isAssignableFrom(type);
    }
}
