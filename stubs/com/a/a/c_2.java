// Stand-in: the obfuscated XStream facade the converters were written against, as an adapter onto
// real XStream 1.4.21. Only the members the code calls. Reads with a streaming pull parser, so a
// session is handled element by element while it arrives, and allows the app's own types. Names are written as given (no
// escaping of '_'), as the wire's tags such as <ct_t> need.
package com.a.a;

import com.a.a.a.b;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.MXParserDriver;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class c_2 {
    private final XStream xstream = new XStream(new MXParserDriver(new NoNameCoder()));

    public c_2() {
        xstream.allowTypesByWildcard(new String[] {"com.cydalin.mobilego.**"});
        // The converters write their own nodes, so object references have no path to point to.
        xstream.setMode(XStream.NO_REFERENCES);
    }

    /** alias */
    public void a(String name, Class type) {
        xstream.alias(name, type);
    }

    /** registerConverter */
    public void a(b converter) {
        xstream.registerConverter(com.a.a.a.b.Bridge.of(converter));
    }

    /** toXML, in UTF-8 (the platform charset on Android) */
    public void a(Object obj, OutputStream out) {
        try {
            xstream.toXML(obj, new OutputStreamWriter(out, StandardCharsets.UTF_8));
        } catch (ConversionException e) {
            throw new com.a.a.a.a(e);
        }
    }

    /** fromXML */
    public Object a(InputStream in) {
        try {
            return xstream.fromXML(in);
        } catch (ConversionException e) {
            throw new com.a.a.a.a(e);
        }
    }
}
