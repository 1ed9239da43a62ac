/*
 * Converts a ringtone setting to and from a soundsetting element whose three children hold the
 * call, SMS and alarm ringtone values; they are read by tag and written back in a fixed order.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.RingtoneSetting;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class SoundSettingConverter extends BaseConverter {

    @Override
    public boolean canConvert(Class type)
    { return RingtoneSetting.class.isAssignableFrom(type); }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
    {
        RingtoneSetting r = new RingtoneSetting();

        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String tag = reader.getNodeName();
            String value = reader.getValue();

            // smsringtone fills the notification field, so the wire name and field name differ;
            // unknown tags are ignored.
            if ("callringtone".equals(tag)) r.ringtone = value;
            else if ("smsringtone".equals(tag)) r.notification = value;
            else if ("alarmringtone".equals(tag)) r.alarm = value;

            reader.moveUp();
        }

        return r;
    }


    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
    {
        RingtoneSetting entry = (RingtoneSetting)source;

        writer.startNode("soundsetting");

        // Each value is written only when it is non-null and not blank, so a reader may see fewer
        // than three children.
        writeField("callringtone", entry.ringtone, writer);
        writeField("smsringtone", entry.notification, writer);
        writeField("alarmringtone", entry.alarm, writer);

        writer.endNode();
    }

}
