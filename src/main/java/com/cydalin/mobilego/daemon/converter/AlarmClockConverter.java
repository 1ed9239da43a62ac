package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.Alarm;

import java.util.List;

public class AlarmClockConverter extends BaseConverter {

    @Override
    public boolean a(Class type)
    { return Alarm.class.isAssignableFrom(type); }

    @Override
    public Object a(b_2 reader, i context)
    {
        Alarm r = new Alarm();

        while (reader.a()) {
            reader.b();
            String tag = reader.d();
            String value = reader.e();

            // A non-numeric day throws NumberFormatException; days accumulate in order, one entry
            // per day tag.
            if ("day".equals(tag)) r.days.add(Integer.parseInt(value));
            if ("title".equals(tag)) r.message = value;
            if ("hour".equals(tag)) r.hour = value;
            if ("minutes".equals(tag)) r.minute = value;

            reader.c();
        }

        return r;
    }


    @Override
    public void a(Object source, c writer, h context)
    {
        Alarm alarm = (Alarm)source;

        writer.a("alarmclock");

        // days must not be null; each entry becomes its own day element.
        for (Integer day : (List<Integer>) alarm.days) writeField("day", day, writer);
        writeField("title", alarm.message, writer);
        writeField("hour", alarm.hour, writer);
        writeField("minutes", alarm.minute, writer);

        writer.a();
    }


}
