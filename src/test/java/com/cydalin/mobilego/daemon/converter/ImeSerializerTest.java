package com.cydalin.mobilego.daemon.converter;

import static org.junit.Assert.assertEquals;

import com.cydalin.mobilego.daemon.target.ImeInfo;

import org.junit.Test;

public class ImeSerializerTest {

    private static String write(ImeInfo info) {
        return ConverterXml.write(new ImeSerializer(), info);
    }

    @Test
    public void readsTheTextAndWritesEachReplyShape() {
        ImeInfo req = (ImeInfo) ConverterXml.read("ime", ImeInfo.class, new ImeSerializer(),
                "<ime><id>9</id><content>hi there</content></ime>");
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
