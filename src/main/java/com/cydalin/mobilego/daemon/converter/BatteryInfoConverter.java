/*
 * Writes a device's battery fields as a batteryinfo element; reading is not supported, and
 * unmarshal returns null. The battery state goes out as its enum ordinal, so the receiver depends
 * on the enum's declaration order.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.DeviceInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class BatteryInfoConverter extends BaseConverter {

    @Override
    public boolean canConvert(Class type) {
        return DeviceInfo.class.isAssignableFrom(type);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return null;
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        if (source instanceof DeviceInfo) {
            writer.startNode("batteryinfo");

            DeviceInfo deviceInfo = (DeviceInfo) source;
            writeField("batterylevel", deviceInfo.batteryLevel, writer);
            // ordinal() is the position in the enum, so the third constant is sent as "2";
            // reordering the constants changes the wire values.
            writeField("batterystate", String.valueOf(deviceInfo.batteryState.ordinal()), writer);
            writeField("batterystatus", String.valueOf(deviceInfo.batteryStatus), writer);
        }

        writer.endNode();
    }
}
