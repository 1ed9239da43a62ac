/*
 * Writes a NotifyData object as a notify element. Its children hold the ticker text, title, text,
 * sub text, summary text, text lines, bitmap, package name and time, each written through
 * writeField. canConvert accepts NotifyData and any subclass.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.NotifyData;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class NotifyAdapter extends BaseConverter {

    @Override
    public void marshal(Object obj, HierarchicalStreamWriter writer, MarshallingContext context) {
        NotifyData notifyData = (NotifyData) obj;
        writer.startNode("notify");
        writeField("tickertext", notifyData.tickerText, writer);
        writeField("title", notifyData.title, writer);
        writeField("text", notifyData.text, writer);
        writeField("subtext", notifyData.subText, writer);
        writeField("summarytext", notifyData.summaryText, writer);
        writeField("textlines", notifyData.textLines, writer);
        // The bitmap is the only value taken through a getter; all the other values are read
        // straight from fields.
        writeField("bitmap", notifyData.getBitmap(), writer);
        writeField("packagename", notifyData.packageName, writer);
        writeField("time", notifyData.time, writer);
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return null;
    }

    @Override
    public boolean canConvert(Class type) {
        return NotifyData.class.isAssignableFrom(type);
    }

}
