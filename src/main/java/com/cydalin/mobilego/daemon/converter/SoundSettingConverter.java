package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.RingtoneSetting;

public class SoundSettingConverter extends BaseConverter {

    @Override
    public boolean a(Class type)
    { return RingtoneSetting.class.isAssignableFrom(type); }

    /**
     * Reads the three ringtone tags; unknown tags are skipped and missing ones stay null.
     */
    @Override
    public Object a(b_2 reader, i context)
    {
        RingtoneSetting r = new RingtoneSetting();

        while (reader.a()) {
            reader.b();
            String tag = reader.d();
            String value = reader.e();

            if ("callringtone".equals(tag)) r.ringtone = value;
            else if ("smsringtone".equals(tag)) r.notification = value;
            else if ("alarmringtone".equals(tag)) r.alarm = value;

            reader.c();
        }

        return r;
    }


    /**
     * Tag names match the read side, so written settings read back the same; null or blank values
     * are left out.
     */
    @Override
    public void a(Object source, c writer, h context)
    {
        RingtoneSetting entry = (RingtoneSetting)source;

        writer.a("soundsetting");

        writeField("callringtone", entry.ringtone, writer);
        writeField("smsringtone", entry.notification, writer);
        writeField("alarmringtone", entry.alarm, writer);

        writer.a();
    }

}
