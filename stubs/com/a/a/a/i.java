// Stand-in: the obfuscated XStream UnmarshallingContext (see com/a/a/c_2.java).
package com.a.a.a;

import com.thoughtworks.xstream.converters.UnmarshallingContext;

public class i {
    private final UnmarshallingContext context;

    i(UnmarshallingContext context) {
        this.context = context;
    }

    /** convertAnother(parent, type, converter) */
    public Object a(Object parent, Class type, b converter) {
        return context.convertAnother(parent, type, b.Bridge.of(converter));
    }
}
