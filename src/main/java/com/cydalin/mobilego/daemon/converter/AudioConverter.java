/*
 * Converts audio tracks to and from an audio element. Unmarshal reads the id attribute and the
 * name, path, album and artist children. Marshal writes a wider set of fields through the base
 * helpers, which skip null or blank values, and writes album and artist as id-plus-name pairs.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.AudioInfo;
import com.cydalin.mobilego.daemon.target.NamedValue;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class AudioConverter extends BaseConverter
{
    @Override
    public boolean canConvert(Class type)
    { return AudioInfo.class.isAssignableFrom(type); }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
    {
        AudioInfo r = new AudioInfo();

        // The id is an attribute of the audio element itself, so it must be read before moveDown
        // steps into the children.
        String id = reader.getAttribute("id");
        r.setId(id);

        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();

            if ("name".equals(name)) r.name = reader.getValue();
            else if ("path".equals(name)) r.path = reader.getValue();
            else if ("album".equals(name))
            {
                // For album and artist, the id attribute lands in NamedValue.name and the element
                // text in NamedValue.value; <album id="7">Blue</album> gives albumId "7" and
                // albumName "Blue".
                NamedValue nv = readIdName(reader);
                r.albumId = nv.name;
                r.albumName = nv.value;
            }
            else if ("artist".equals(name))
            {
                NamedValue nv = readIdName(reader);
                r.artistId = nv.name;
                r.artistName = nv.value;
            }

            reader.moveUp();
        }

        return r;
    }


    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
    {
        AudioInfo p = (AudioInfo)source;

        writer.startNode("audio");
        writer.addAttribute("id", p.getId());
        writeField("name", p.name, writer);
        writeField("path", p.path, writer);
        writeField("size", p.size, writer);
        // fileSize is boxed into a Long, so writeField writes its decimal text; a size of 0 is
        // still written, since only null and blank strings are dropped.
        writeField("filesize", Long.valueOf(p.fileSize), writer);
        writeField("duration", p.duration, writer);
        writeField("year", p.year, writer);
        writeField("hasthumb", p.hasThumb, writer);
        writeField("genre", p.genre, writer);
        writeField("mimetype", p.mimeType, writer);
        // writeIdPair writes nothing unless both the id and the name are non-null.
        writeIdPair(p.albumId, p.albumName, "album", writer);
        writeIdPair(p.artistId, p.artistName, "artist", writer);
        writeField("addtime", p.addTime, writer);
        writeField("lastmodified", p.lastModified, writer);

        writer.endNode();
    }
}
