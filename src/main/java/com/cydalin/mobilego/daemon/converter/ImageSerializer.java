package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.ImageInfo;

/**
 * Converts ImageInfo to and from an "image" element; the id travels as an attribute, the other
 * fields as child elements.
 */
public class ImageSerializer extends BaseConverter {

    @Override
    public Object a(b_2 reader, i context) {
        ImageInfo image = new ImageInfo();
        // The id attribute has to be read before the loop moves into child elements.
        image.setId(reader.a("id"));
        while (reader.a()) {
            reader.b();
            final String k = reader.d();
            if ("name".equals(k)) {
                image.name = reader.e();
            } else if ("path".equals(k)) {
                image.path = reader.e();
            }
            reader.c();
        }
        return image;
    }

    @Override
    public void a(Object object, c writer, h context) {
        ImageInfo image = (ImageInfo) object;
        // Only name and path are read back, so most written fields do not survive a round trip
        // through this converter.
        writer.a("image");
        writer.a("id", image.getId());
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
        writer.a();
    }

    @Override
    public boolean a(Class type) {
        return ImageInfo.class.isAssignableFrom(type);
    }

}
