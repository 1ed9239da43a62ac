package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.FileEntry;
import com.cydalin.mobilego.daemon.target.android.file.ContactRecord;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Converts between FileEntry objects and "filestream" elements; reading always yields a
 * ContactRecord, writing accepts any FileEntry.
 */
public class FileStreamSerializer extends BaseConverter {

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        FileEntry entry = new ContactRecord();
        while(reader.hasMoreChildren()) {
            reader.moveDown();
            final String k = reader.getNodeName();
            final String v = reader.getValue();
            if ("path".equals(k))
                entry.setPath(v);
            else if("position".equals(k))
                entry.setPosition(v);
            else if("count".equals(k))
                entry.setCount(v);
            else if("id".equals(k))
                entry.setId(v);
            else if("origin".equals(k))
                entry.setOrigin(v);
            else if("mode".equals(k)) {
                entry.setMode(v);
            } else if ("base64".equals(k)) {
                // Integer.valueOf throws on a non-numeric or missing value; only exactly 1 turns
                // base64 on, any other number turns it off.
                if (Integer.valueOf(v) == 1) {
                    entry.setBase64(true);
                } else {
                    entry.setBase64(false);
                }
            }
            // Each child element must be closed before the loop looks for the next sibling, or the
            // reader would descend instead of advancing.
            reader.moveUp();
        }
        return entry;
    }

    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        FileEntry entry = (FileEntry) object;
        // The written fields differ from the read ones: length is written but never read, while
        // origin, mode and base64 are read but never written.
        writer.startNode("filestream");
        writeField("path", entry.getPath(), writer);
        writeField("id", entry.getId(), writer);
        writeField("length", entry.getLength(), writer);
        writeField("position", entry.getPosition(), writer);
        writeField("count", entry.getCount(), writer);
        writer.endNode();
    }

    @Override
    public boolean canConvert(Class type) {
        return FileEntry.class.isAssignableFrom(type);
    }

}
