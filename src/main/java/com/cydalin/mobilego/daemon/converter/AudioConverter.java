package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.AudioInfo;
import com.cydalin.mobilego.daemon.target.NamedValue;

public class AudioConverter extends BaseConverter
{
    @Override
    public boolean a(Class type)
    { return AudioInfo.class.isAssignableFrom(type); }

    @Override
    public Object a(b_2 reader, i context)
    {
        AudioInfo r = new AudioInfo();

        String id = reader.a("id");
        r.setId(id);

        while (reader.a()) {
            reader.b();
            String name = reader.d();

            // Unknown tags are skipped; for album and artist the id comes from an attribute and
            // the name from the text.
            if ("name".equals(name)) r.name = reader.e();
            else if ("path".equals(name)) r.path = reader.e();
            else if ("album".equals(name))
            {
                NamedValue nv = readIdName(reader);
                // NamedValue holds the id in name and the text in value, hence the crossed naming.
                r.albumId = nv.name;
                r.albumName = nv.value;
            }
            else if ("artist".equals(name))
            {
                NamedValue nv = readIdName(reader);
                r.artistId = nv.name;
                r.artistName = nv.value;
            }

            reader.c();
        }

        return r;
    }


    @Override
    public void a(Object source, c writer, h context)
    {
        AudioInfo p = (AudioInfo)source;

        writer.a("audio");
        writer.a("id", p.getId());
        writeField("name", p.name, writer);
        writeField("path", p.path, writer);
        // size and filesize are separate fields.
        writeField("size", p.size, writer);
        writeField("filesize", Long.valueOf(p.fileSize), writer);
        writeField("duration", p.duration, writer);
        writeField("year", p.year, writer);
        writeField("hasthumb", p.hasThumb, writer);
        writeField("genre", p.genre, writer);
        writeField("mimetype", p.mimeType, writer);
        writeIdPair(p.albumId, p.albumName, "album", writer);
        writeIdPair(p.artistId, p.artistName, "artist", writer);
        writeField("addtime", p.addTime, writer);
        writeField("lastmodified", p.lastModified, writer);

        writer.a();
    }
}
