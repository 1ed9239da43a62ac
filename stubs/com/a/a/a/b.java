// Stand-in: the obfuscated XStream Converter (see com/a/a/c_2.java).
package com.a.a.a;

import com.a.a.c.b_2;
import com.a.a.c.c;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public interface b {
    /** canConvert */
    boolean a(Class type);

    /** marshal */
    void a(Object source, c writer, h context);

    /** unmarshal */
    Object a(b_2 reader, i context);

    /** Presents a converter to XStream. */
    final class Bridge implements Converter {
        private final b target;

        private Bridge(b target) {
            this.target = target;
        }

        public static Converter of(b target) {
            return target == null ? null : new Bridge(target);
        }

        @Override
        public boolean canConvert(Class type) {
            return target.a(type);
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
            target.a(source, new c(writer), new h(context));
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
            return target.a(new b_2(reader), new i(context));
        }
    }
}
