package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.DeviceInfo;

public class BatteryInfoConverter extends BaseConverter {

    @Override
    public boolean a(Class type) {
        // Same type as ScreenInfoConverter; only one of the two is chosen for DeviceInfo.
        return DeviceInfo.class.isAssignableFrom(type);
    }

    @Override
    public Object a(b_2 reader, i context) {
        return null;
    }

    @Override
    public void a(Object source, c writer, h context) {
        if (source instanceof DeviceInfo) {
            writer.a("batteryinfo");

            DeviceInfo deviceInfo = (DeviceInfo) source;
            writeField("batterylevel", deviceInfo.batteryLevel, writer);
            // The state is sent as its enum ordinal; a null batteryState throws a
            // NullPointerException.
            writeField("batterystate", String.valueOf(deviceInfo.batteryState.ordinal()), writer);
            writeField("batterystatus", String.valueOf(deviceInfo.batteryStatus), writer);
        }

        writer.a();
    }
}
