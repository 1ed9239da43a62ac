/*
 * Writes an AppInfo as a single packageadd or packageremove element that holds the package name in
 * a name child. canConvert accepts AppInfo and any subclass.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.AppInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class PackageAdapter extends BaseConverter {
    @Override
    public void marshal(Object data, HierarchicalStreamWriter writer, MarshallingContext context) {
        if (data != null) {
            AppInfo info = (AppInfo) data;
            // The added flag picks the element name: added true gives packageadd with a name
            // child, false gives packageremove. A null object writes nothing.
            if (info.added) {
                writer.startNode("packageadd");
            } else {
                writer.startNode("packageremove");
            }
            writeField("name", info.packageName, writer);
            writer.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return null;
    }

    @Override
    public boolean canConvert(Class type) {
        return AppInfo.class.isAssignableFrom(type);
    }
}
