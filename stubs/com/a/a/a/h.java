// Stand-in: the obfuscated XStream MarshallingContext (see com/a/a/c_2.java).
package com.a.a.a;

import com.thoughtworks.xstream.converters.MarshallingContext;

public class h {
    private final MarshallingContext context;

    h(MarshallingContext context) {
        this.context = context;
    }

    /** convertAnother(item, converter) */
    public void a(Object item, b converter) {
        context.convertAnother(item, b.Bridge.of(converter));
    }
}
