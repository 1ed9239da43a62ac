package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.VideoInfo;

public class VideoConverter extends BaseConverter {

    @Override
    public boolean a(Class type) {
        return VideoInfo.class.isAssignableFrom(type);
    }

    /**
     * The id comes from an attribute; only name and path children are read back.
     */
    @Override
    public Object a(b_2 reader, i context) {
        VideoInfo r = new VideoInfo();

        String id = reader.a("id");
        r.setId(id);

        while (reader.a()) {
            reader.b();
            String name = reader.d();

            if ("name".equals(name)) r.name = reader.e();
            else if ("path".equals(name)) r.path = reader.e();

            reader.c();
        }

        return r;
    }

    @Override
    public void a(Object source, c writer, h context) {
        VideoInfo p = (VideoInfo) source;

        writer.a("video");
        writer.a("id", p.getId());
        writeField("name", p.name, writer);
        writeField("path", p.path, writer);
        writeField("mimetype", p.mimeType, writer);
        // The folder element is written only when both id and name are present.
        writeIdPair(p.folderId, p.folderName, "folder", writer);
        writeField("size", p.size, writer);
        writeField("filesize", Long.valueOf(p.fileSize), writer);
        writeField("duration", p.duration, writer);
        writeField("resolution", p.resolution, writer);
        writeField("addtime", p.addTime, writer);
        writeField("lastmodified", p.lastModified, writer);

        writer.a();
    }
}
