package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.FileEntry;
import com.cydalin.mobilego.daemon.target.android.file.ContactRecord;

/**
 * Converts between FileEntry objects and "filestream" elements; reading always yields a
 * ContactRecord, writing accepts any FileEntry.
 */
public class FileStreamSerializer extends BaseConverter {

    @Override
    public Object a(b_2 reader, i context) {
        FileEntry entry = new ContactRecord();
        while(reader.a()) {
            reader.b();
            final String k = reader.d();
            final String v = reader.e();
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
            reader.c();
        }
        return entry;
    }

    @Override
    public void a(Object object, c writer, h context) {
        FileEntry entry = (FileEntry) object;
        // The written fields differ from the read ones: length is written but never read, while
        // origin, mode and base64 are read but never written.
        writer.a("filestream");
        writeField("path", entry.getPath(), writer);
        writeField("id", entry.getId(), writer);
        writeField("length", entry.getLength(), writer);
        writeField("position", entry.getPosition(), writer);
        writeField("count", entry.getCount(), writer);
        writer.a();
    }

    @Override
    public boolean a(Class type) {
        return FileEntry.class.isAssignableFrom(type);
    }

}
