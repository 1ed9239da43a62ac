/*
 * Maps an alarm to and from an alarmclock XML element: reading fills the alarm from each child by
 * its tag, and writing emits the same tags in a fixed order, with one day element for each entry
 * in the day list.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.Alarm;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.List;

public class AlarmClockConverter extends BaseConverter {

    @Override
    public boolean canConvert(Class type)
    { return Alarm.class.isAssignableFrom(type); }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
    {
        Alarm r = new Alarm();

        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String tag = reader.getNodeName();
            String value = reader.getValue();

            // Each day tag adds one entry, so repeated day children build up the list;
            // Integer.parseInt throws NumberFormatException on a non-numeric day, which ends the
            // read.
            if ("day".equals(tag)) r.days.add(Integer.parseInt(value));
            if ("title".equals(tag)) r.message = value;
            if ("hour".equals(tag)) r.hour = value;
            if ("minutes".equals(tag)) r.minute = value;

            // Unknown tags are read and ignored, and moveUp returns to the alarm element before
            // the next child.
            reader.moveUp();
        }

        return r;
    }


    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
    {
        Alarm alarm = (Alarm)source;

        writer.startNode("alarmclock");

        for (Integer day : (List<Integer>) alarm.days) writeField("day", day, writer);
        writeField("title", alarm.message, writer);
        writeField("hour", alarm.hour, writer);
        writeField("minutes", alarm.minute, writer);

        writer.endNode();
    }


}
