package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.FtpConfig;

/**
 * Reads the ports and charset into an FtpConfig but writes only the enabled flag back.
 */
public class FtpSerializer extends BaseConverter {

    @Override
    public Object a(b_2 reader, i context) {
        FtpConfig result = new FtpConfig();
        while(reader.a()) {
            reader.b();
            final String k = reader.d();
            final String v = reader.e();
            if ("cmdport".equals(k)) {
                // Ports are kept as the raw strings; no number check is done here.
                result.cmdPort = v;
            } else if ("dataport".equals(k)) {
                result.dataPort = v;
            } else if ("charset".equals(k)) {
                result.charset = v;
            }
            // Unknown child elements are skipped but still closed so the reader stays in step.
            reader.c();
        }
        return result;
    }

    @Override
    public void a(Object source, c writer, h context) {
        FtpConfig input = (FtpConfig) source;
        writer.a("ftp");
        writeField("enabled", input.enabled, writer);
        writer.a();
    }

    @Override
    public boolean a(Class type) {
        return FtpConfig.class.isAssignableFrom(type);
    }

}
