package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.FtpConfig;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Reads the ports and charset into an FtpConfig but writes only the enabled flag back.
 */
public class FtpSerializer extends BaseConverter {

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        FtpConfig result = new FtpConfig();
        while(reader.hasMoreChildren()) {
            reader.moveDown();
            final String k = reader.getNodeName();
            final String v = reader.getValue();
            if ("cmdport".equals(k)) {
                // Ports are kept as the raw strings; no number check is done here.
                result.cmdPort = v;
            } else if ("dataport".equals(k)) {
                result.dataPort = v;
            } else if ("charset".equals(k)) {
                result.charset = v;
            }
            // Unknown child elements are skipped but still closed so the reader stays in step.
            reader.moveUp();
        }
        return result;
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        FtpConfig input = (FtpConfig) source;
        writer.startNode("ftp");
        writeField("enabled", input.enabled, writer);
        writer.endNode();
    }

    @Override
    public boolean canConvert(Class type) {
        return FtpConfig.class.isAssignableFrom(type);
    }

}
