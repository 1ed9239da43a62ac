package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.AppInfo;

/**
 * Writes AppInfo as "packageadd" or "packageremove" depending on the added flag; reading returns
 * null.
 */
public class PackageAdapter extends BaseConverter {
    @Override
    public void a(Object data, c writer, h context) {
        if (data != null) {
            AppInfo info = (AppInfo) data;
            if (info.added) {
                writer.a("packageadd");
            } else {
                writer.a("packageremove");
            }
            writeField("name", info.packageName, writer);
            // Closes whichever element was opened above.
            writer.a();
        }
    }

    @Override
    public Object a(b_2 reader, i context) {
        return null;
    }

    @Override
    public boolean a(Class type) {
        return AppInfo.class.isAssignableFrom(type);
    }
}
