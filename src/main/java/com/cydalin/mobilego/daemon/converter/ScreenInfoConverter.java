/*
 * Writes a device's screen state as a screeninfo element holding the state's enum ordinal; reading
 * is not supported, and unmarshal returns null.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.DeviceInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class ScreenInfoConverter extends BaseConverter {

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
            writer.startNode("screeninfo");

            // The state is sent as its ordinal, so the first enum constant becomes "0" and enum
            // order is part of the wire format.
            writeField("screenstate", String.valueOf(((DeviceInfo) source).screenState.ordinal()), writer);
        }

        writer.endNode();
    }
}
