package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.b;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.a.a.c_2;
import com.thoughtworks.xstream.io.xml.CompactWriter;
import com.thoughtworks.xstream.io.xml.MXParserDriver;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/** The converter tests' way in and out: XML through the XStream adapter, or straight through one converter. */
final class ConverterXml {

    private ConverterXml() {
    }

    /** An adapter with the one alias and converter, as XmlConverter sets one up. */
    static c_2 xstream(String alias, Class<?> type, b converter) {
        c_2 x = new c_2();
        x.a(alias, type);
        x.a(converter);
        return x;
    }

    static Object read(c_2 xstream, String xml) {
        return xstream.a(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    static Object read(String alias, Class<?> type, b converter, String xml) {
        return read(xstream(alias, type, converter), xml);
    }

    /** Reads the element with the converter alone (no alias lookup). */
    static Object read(b converter, String xml) {
        return converter.a(new b_2(new MXParserDriver().createReader(new StringReader(xml))), null);
    }

    static String write(b converter, Object item) {
        StringWriter out = new StringWriter();
        converter.a(item, new c(new CompactWriter(out)), null);
        return out.toString();
    }
}
