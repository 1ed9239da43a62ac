package com.cydalin.mobilego.daemon.converter;

import static org.junit.Assert.assertEquals;

import com.a.a.c.c;
import com.a.a.c_2;
import com.cydalin.mobilego.daemon.target.ImeInfo;
import com.thoughtworks.xstream.io.xml.CompactWriter;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ImeSerializerTest {

    private static String write(ImeInfo info) {
        StringWriter out = new StringWriter();
        new ImeSerializer().a(info, new c(new CompactWriter(out)), null);
        return out.toString();
    }

    @Test
    public void readsTheTextAndWritesEachReplyShape() {
        c_2 x = new c_2();
        x.a("ime", ImeInfo.class);
        x.a(new ImeSerializer());
        ImeInfo req = (ImeInfo) x.a(new ByteArrayInputStream(
                "<ime><id>9</id><content>hi there</content></ime>".getBytes(StandardCharsets.UTF_8)));
        assertEquals("9", req.getId());
        assertEquals("hi there", req.getContent());

        ImeInfo reply = new ImeInfo();
        reply.setType(1);
        reply.setId("9");
        reply.setResult("notime");
        assertEquals("<id>9</id><result>notime</result>", write(reply));

        ImeInfo cur = new ImeInfo();
        cur.setType(2);
        assertEquals("<ime><getcurime>null</getcurime></ime>", write(cur));
        ImeInfo sel = new ImeInfo();
        sel.setType(3);
        sel.setSelectedText("abc");
        assertEquals("<ime><getselecttext>abc</getselecttext></ime>", write(sel));
    }
}
