package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.DeviceInfo;

public class ScreenInfoConverter extends BaseConverter {

    /**
     * Shares its type with BatteryInfoConverter, so which one writes a DeviceInfo depends on the
     * order the converters are registered.
     */
    @Override
    public boolean a(Class type) {
        return DeviceInfo.class.isAssignableFrom(type);
    }

    @Override
    public Object a(b_2 reader, i context) {
        return null;
    }

    @Override
    public void a(Object source, c writer, h context) {
        // For other types no element is opened, yet the close call below still runs.
        if (source instanceof DeviceInfo) {
            writer.a("screeninfo");

            // Sent as the enum ordinal, so changing the order of the enum constants changes what
            // is sent.
            writeField("screenstate", String.valueOf(((DeviceInfo) source).screenState.ordinal()), writer);
        }

        writer.a();
    }
}
