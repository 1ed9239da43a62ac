package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.Syncer;

/**
 * Reads a Syncer from ip, name, sys, unique and type children; writing outputs nothing.
 */
public class PcInfoAdapter extends BaseConverter {

    @Override
    public void a(Object obj, c writer, h context) {

    }

    @Override
    public Object a(b_2 reader, i context) {
        Syncer pc = new Syncer();
        while (reader.a()) {
            reader.b();
            String name = reader.d();
            if ("ip".equals(name)) {
                pc.ip = reader.e();
            } else if ("name".equals(name)) {
                pc.name = reader.e();
            } else if ("sys".equals(name)) {
                pc.sys = reader.e();
            } else if ("unique".equals(name)) {
                pc.unique = reader.e();
            } else if ("type".equals(name)) {
                // Integer.parseInt throws on a non-numeric type and aborts the read.
                pc.type = Integer.parseInt(reader.e());
            }
            reader.c();
        }
        // Missing tags leave the matching Syncer fields at their defaults.
        return pc;
    }

    @Override
    public boolean a(Class type) {
        return Syncer.class.isAssignableFrom(type);
    }
}
