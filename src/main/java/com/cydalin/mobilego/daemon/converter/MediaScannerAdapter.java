/*
 * Converts a ResultHolder to and from a mediascanner element. Writing first emits path, mimetype,
 * id and mediatype from the holder's label, value, timestamp and extra. It then adds audio, video
 * or image details, chosen by the mediatype text. Reading restores only label and value from path
 * and mimetype children, so a write followed by a read drops the id, the mediatype and all detail
 * fields.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.android.file.ResultHolder;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class MediaScannerAdapter extends BaseConverter {
    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        // The cast relies on canConvert having limited object to ResultHolder; anything else
        // throws ClassCastException before the element is opened.
        ResultHolder result = (ResultHolder) object;
        writer.startNode("mediascanner");
        // Writing runs inside try, so any exception raised while reading the holder or its details
        // is swallowed. The finally block still closes mediascanner, which keeps the writer's
        // nesting balanced, and fields written before the failure stay in the output.
        try {
            writeField("path", result.getLabel(), writer);
            writeField("mimetype", result.getValue(), writer);
            // The numeric timestamp is written as decimal text under the id tag.
            writeField("id", String.valueOf(result.getTimestamp()), writer);
            writeField("mediatype", result.getExtra(), writer);

            // Audio details come from getAudio and are written only when it is present;
            // otherwise only the four common fields appear.
            if (result.getExtra().equalsIgnoreCase("audio") && result.getAudio() != null) {
                writeField("name", result.getAudio().name, writer);
                writeField("size", result.getAudio().size, writer);
                writeField("path", result.getAudio().path, writer);
                writeField("duration", result.getAudio().duration, writer);
                writeField("addtime", result.getAudio().addTime, writer);
                writeField("lastmodified", result.getAudio().lastModified, writer);
                writeField("year", result.getAudio().year, writer);
                writeField("hasthumb", result.getAudio().hasThumb, writer);
                writeField("genre", result.getAudio().genre, writer);
                writeField("filesize",result.getAudio().fileSize, writer);
                // writeIdPair takes the id, then the name, then the tag; album and artist each go
                // through it once.
                writeIdPair(result.getAudio().albumId, result.getAudio().albumName, "album", writer);
                writeIdPair(result.getAudio().artistId, result.getAudio().artistName, "artist", writer);
            } else if (result.getExtra().equalsIgnoreCase("video") && result.getVideo() != null) {
                writeField("name", result.getVideo().name, writer);
                writeField("path", result.getVideo().path, writer);
                writeIdPair(result.getVideo().folderId, result.getVideo().folderName, "folder", writer);
                writeField("size", result.getVideo().size, writer);
                writeField("filesize",result.getVideo().fileSize, writer);
                writeField("duration",result.getVideo().duration,writer);
                writeField("resolution",result.getVideo().resolution,writer);
                writeField("addtime", result.getVideo().addTime, writer);
                writeField("lastmodified", result.getVideo().lastModified, writer);
            } else if (result.getExtra().equalsIgnoreCase("images")) {
                writeField("name", result.getImage().name, writer);
                writeField("path", result.getImage().path, writer);
                writeIdPair(result.getImage().folderId, result.getImage().folderName, "folder", writer);
                writeField("orientation",result.getImage().orientation, writer);
                writeField("size",result.getImage().size, writer);
                writeField("filesize",result.getImage().fileSize, writer);
                writeField("addtime", result.getImage().addTime, writer);
                writeField("lastmodified", result.getImage().lastModified, writer);
                writeField("capturetime", result.getImage().captureTime, writer);
            }
        } catch (Exception e) {
            // nothing to do, ignore
        } finally {
            writer.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        // Only path and mimetype children are used. When a path child appears twice, as the audio
        // and video output write it, the label ends up holding the last one, for example the audio
        // path rather than the first path.
        ResultHolder result = new ResultHolder();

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
