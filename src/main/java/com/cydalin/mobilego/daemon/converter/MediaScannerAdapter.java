package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.android.file.ResultHolder;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Writes a "mediascanner" element whose extra fields depend on the media type held in getExtra().
 */
public class MediaScannerAdapter extends BaseConverter {
    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        ResultHolder result = (ResultHolder) object;
        writer.startNode("mediascanner");
        // Any exception while writing fields is swallowed, so the element may be left partly
        // filled.
        try {
            writeField("path", result.getLabel(), writer);
            writeField("mimetype", result.getValue(), writer);
            // The timestamp is sent under the "id" tag.
            writeField("id", String.valueOf(result.getTimestamp()), writer);
            writeField("mediatype", result.getExtra(), writer);

            // Audio details come from getAttachment and are written only when it is present;
            // otherwise only the four common fields appear.
            if (result.getExtra().equalsIgnoreCase("audio") && result.getAttachment() != null) {
                writeField("name", result.getAttachment().name, writer);
                writeField("size", result.getAttachment().size, writer);
                // This writes a second "path" field after the one written above.
                writeField("path", result.getAttachment().path, writer);
                writeField("duration", result.getAttachment().duration, writer);
                writeField("addtime", result.getAttachment().addTime, writer);
                writeField("lastmodified", result.getAttachment().lastModified, writer);
                writeField("year", result.getAttachment().year, writer);
                writeField("hasthumb", result.getAttachment().hasThumb, writer);
                writeField("genre", result.getAttachment().genre, writer);
                writeField("filesize",result.getAttachment().fileSize, writer);
                writeIdPair(result.getAttachment().albumId, result.getAttachment().albumName, "album", writer);
                writeIdPair(result.getAttachment().artistId, result.getAttachment().artistName, "artist", writer);
            } else if (result.getExtra().equalsIgnoreCase("video") && result.getReply() != null) {
                writeField("name", result.getReply().name, writer);
                writeField("path", result.getReply().path, writer);
                writeIdPair(result.getReply().folderId, result.getReply().folderName, "folder", writer);
                writeField("size", result.getReply().size, writer);
                writeField("filesize",result.getReply().fileSize, writer);
                writeField("duration",result.getReply().duration,writer);
                writeField("resolution",result.getReply().resolution,writer);
                writeField("addtime", result.getReply().addTime, writer);
                writeField("lastmodified", result.getReply().lastModified, writer);
            } else if (result.getExtra().equalsIgnoreCase("images")) {
                writeField("name", result.getError().name, writer);
                writeField("path", result.getError().path, writer);
                writeIdPair(result.getError().folderId, result.getError().folderName, "folder", writer);
                writeField("orientation",result.getError().orientation, writer);
                writeField("size",result.getError().size, writer);
                writeField("filesize",result.getError().fileSize, writer);
                writeField("addtime", result.getError().addTime, writer);
                writeField("lastmodified", result.getError().lastModified, writer);
                writeField("capturetime", result.getError().captureTime, writer);
            }
        } catch (Exception e) {
            // nothing to do, ignore
        } finally {
            // Closing in finally keeps the element balanced even when a field write throws.
            writer.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ResultHolder result = new ResultHolder();

        // Only "path" and "mimetype" are read back; all other children are skipped.
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String tag = reader.getNodeName();
            String value = reader.getValue();
            if ("path".equals(tag)) {
                result.setLabel(value);
            } else if ("mimetype".equals(tag)) {
                result.setValue(value);
            }
            reader.moveUp();
        }
        return result;
    }

    @Override
    public boolean canConvert(Class type) {
        return ResultHolder.class.isAssignableFrom(type);
    }

}
