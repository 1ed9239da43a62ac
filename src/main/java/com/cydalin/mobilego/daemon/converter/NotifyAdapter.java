package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.NotifyData;

/**
 * Writes NotifyData as a "notify" element; reading always returns null.
 */
public class NotifyAdapter extends BaseConverter {

    @Override
    public void a(Object obj, c writer, h context) {
        // Has no null check, so a null object throws before anything is written.
        NotifyData notifyData = (NotifyData) obj;
        writer.a("notify");
        writeField("tickertext", notifyData.tickerText, writer);
        writeField("title", notifyData.title, writer);
        writeField("text", notifyData.text, writer);
        writeField("subtext", notifyData.subText, writer);
        writeField("summarytext", notifyData.summaryText, writer);
        writeField("textlines", notifyData.textLines, writer);
        // The bitmap goes through the getter while the other fields are read directly.
        writeField("bitmap", notifyData.getBitmap(), writer);
        writeField("packagename", notifyData.packageName, writer);
        writeField("time", notifyData.time, writer);
        writer.a();
    }

    @Override
    public Object a(b_2 reader, i context) {
        return null;
    }

    @Override
    public boolean a(Class type) {
        return NotifyData.class.isAssignableFrom(type);
    }

}
