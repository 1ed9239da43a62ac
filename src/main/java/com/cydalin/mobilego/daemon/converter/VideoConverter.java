/*
 * Converts videos to and from a video element. Unmarshal takes only the id attribute and the name
 * and path children, while marshal writes the full set of fields, dropping each one that is null
 * or blank, and writes the folder as an id-plus-name pair.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.VideoInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class VideoConverter extends BaseConverter {

    @Override
    public boolean canConvert(Class type) {
        return VideoInfo.class.isAssignableFrom(type);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        VideoInfo r = new VideoInfo();

        // The id is read as an attribute while still on the video element, before stepping into
        // the children.
        String id = reader.getAttribute("id");
        r.setId(id);

        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();

            if ("name".equals(name)) r.name = reader.getValue();
            else if ("path".equals(name)) r.path = reader.getValue();

            reader.moveUp();
        }

        return r;
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        VideoInfo p = (VideoInfo) source;

        writer.startNode("video");
        // The id attribute is added before any child node is started.
        writer.addAttribute("id", p.getId());
        writeField("name", p.name, writer);
        writeField("path", p.path, writer);
        writeField("mimetype", p.mimeType, writer);
        // The folder node appears only when both folderId and folderName are non-null.
        writeIdPair(p.folderId, p.folderName, "folder", writer);
        writeField("size", p.size, writer);
        // fileSize is boxed into a Long, so writeField writes its decimal text; a value of 0 is
        // still written.
        writeField("filesize", Long.valueOf(p.fileSize), writer);
        writeField("duration", p.duration, writer);
        writeField("resolution", p.resolution, writer);
        writeField("addtime", p.addTime, writer);
        writeField("lastmodified", p.lastModified, writer);

        writer.endNode();
    }
}
