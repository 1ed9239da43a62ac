/*
 * Reads a Syncer from ip, name, sys, unique and type child elements. canConvert accepts Syncer and
 * any subclass, and MessageAdapter parses the same tags by itself inside pcinfo.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.Syncer;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class PcInfoAdapter extends BaseConverter {

    @Override
    public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {

    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        Syncer pc = new Syncer();
        // Unknown children are skipped, and missing ones leave the Syncer's fields at their
        // defaults. A repeated tag overwrites the earlier value.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            if ("ip".equals(name)) {
                pc.ip = reader.getValue();
            } else if ("name".equals(name)) {
                pc.name = reader.getValue();
            } else if ("sys".equals(name)) {
                pc.sys = reader.getValue();
            } else if ("unique".equals(name)) {
                pc.unique = reader.getValue();
            } else if ("type".equals(name)) {
                // type is parsed as a decimal int, so "2" gives 2; text that is not a number
                // throws NumberFormatException.
                pc.type = Integer.parseInt(reader.getValue());
            }
            reader.moveUp();
        }
        return pc;
    }

    @Override
    public boolean canConvert(Class type) {
        return Syncer.class.isAssignableFrom(type);
    }
}
