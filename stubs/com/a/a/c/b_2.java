// Stand-in: the obfuscated XStream HierarchicalStreamReader (see com/a/a/c_2.java).
package com.a.a.c;

import com.thoughtworks.xstream.io.HierarchicalStreamReader;

public class b_2 {
    private final HierarchicalStreamReader reader;

    public b_2(HierarchicalStreamReader reader) {
        this.reader = reader;
    }

    /** hasMoreChildren */
    public boolean a() {
        return reader.hasMoreChildren();
    }

    /** moveDown */
    public void b() {
        reader.moveDown();
    }

    /** moveUp */
    public void c() {
        reader.moveUp();
    }

    /** getNodeName */
    public String d() {
        return reader.getNodeName();
    }

    /** getValue */
    public String e() {
        return reader.getValue();
    }

    /** getAttribute */
    public String a(String name) {
        return reader.getAttribute(name);
    }

    /** getAttributeCount */
    public int f() {
        return reader.getAttributeCount();
    }
}
