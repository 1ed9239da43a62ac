package com.cydalin.mobilego.daemon.converter;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.io.xml.CompactWriter;
import com.thoughtworks.xstream.io.xml.MXParserDriver;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/** The converter tests' way in and out: XML through XStream, or straight through one converter. */
final class ConverterXml {

    private ConverterXml() {
    }

    /** An XStream with the one alias and converter, as XmlConverter sets one up. */
    static XStream xstream(String alias, Class<?> type, Converter converter) {
        XStream x = XmlConverter.newXStream();
        x.alias(alias, type);
        x.registerConverter(converter);
        return x;
    }

    static Object read(XStream xstream, String xml) {
        return xstream.fromXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    static Object read(String alias, Class<?> type, Converter converter, String xml) {
        return read(xstream(alias, type, converter), xml);
    }

    /** Reads the element with the converter alone (no alias lookup). */
    static Object read(Converter converter, String xml) {
        return converter.unmarshal(new MXParserDriver().createReader(new StringReader(xml)), null);
    }

    static String write(Converter converter, Object item) {
        StringWriter out = new StringWriter();
        converter.marshal(item, new CompactWriter(out), null);
        return out.toString();
    }
}
