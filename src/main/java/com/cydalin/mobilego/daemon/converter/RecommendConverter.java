/*
 * Writes only a recommend field for RecommendInfo and reads nothing, since unmarshal returns null.
 * It opens no element of its own, so the recommend node goes into the writer's current element.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.RecommendInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class RecommendConverter extends BaseConverter {

    @Override
    public boolean canConvert(Class type) {
        return RecommendInfo.class.isAssignableFrom(type);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return null;
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        if (source instanceof RecommendInfo) {
            // A null or blank recommend value writes nothing at all.
            writeField("recommend", ((RecommendInfo) source).recommend, writer);
        }
    }
}
