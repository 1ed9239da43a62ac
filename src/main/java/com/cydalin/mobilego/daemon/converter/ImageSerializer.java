package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.ImageInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Converts ImageInfo to and from an "image" element; the id travels as an attribute, the other
 * fields as child elements.
 */
public class ImageSerializer extends BaseConverter {

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ImageInfo image = new ImageInfo();
        // The id attribute has to be read before the loop moves into child elements.
        image.setId(reader.getAttribute("id"));
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            final String k = reader.getNodeName();
            if ("name".equals(k)) {
                image.name = reader.getValue();
            } else if ("path".equals(k)) {
                image.path = reader.getValue();
            }
            reader.moveUp();
        }
        return image;
    }

    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        ImageInfo image = (ImageInfo) object;
        // Only name and path are read back, so most written fields do not survive a round trip
        // through this converter.
        writer.startNode("image");
        writer.addAttribute("id", image.getId());
        writeField("name", image.name, writer);
        writeField("path", image.path, writer);
        writeField("mimetype", image.mimeType, writer);
        // Folder id and name are written together under one "folder" entry.
        writeIdPair(image.folderId, image.folderName, "folder", writer);
        writeField("orientation", image.orientation, writer);
        writeField("size", image.size, writer);
        writeField("filesize", image.fileSize, writer);
        writeField("addtime", image.addTime, writer);
        writeField("lastmodified", image.lastModified, writer);
        writeField("capturetime", image.captureTime, writer);
        writeField("takenplace", image.takenPlace, writer);
        writer.endNode();
    }

    @Override
    public boolean canConvert(Class type) {
        return ImageInfo.class.isAssignableFrom(type);
    }

}
