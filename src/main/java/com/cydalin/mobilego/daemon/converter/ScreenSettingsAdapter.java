/*
 * Reads a MirrorInfo from set_screen_always_light and adjust_screen_brightness child elements and
 * parses each one as an int. canConvert accepts MirrorInfo and any subclass.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.MirrorInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class ScreenSettingsAdapter extends BaseConverter {

    @Override
    public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
        if (obj != null) {
            MirrorInfo mirrorInfo = (MirrorInfo) obj;
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        MirrorInfo screenInfo = new MirrorInfo();
        // Each child's text is taken before its tag is checked. Unknown tags are ignored, and a
        // repeated tag overwrites the earlier setting.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String tag = reader.getNodeName();
            String value = reader.getValue();
            if ("set_screen_always_light".equals(tag)) {
                // Values must be decimal integers, so "1" gives 1; anything else throws
                // NumberFormatException out of unmarshal.
                screenInfo.setScreenAlwaysLight(Integer.parseInt(value));
            } else if ("adjust_screen_brightness".equals(tag)) {
                screenInfo.setScreenBrightness(Integer.parseInt(value));
            }
            reader.moveUp();
        }
        return screenInfo;
    }

    @Override
    public boolean canConvert(Class type) {
        return MirrorInfo.class.isAssignableFrom(type);
    }
}
