// Stand-in: the obfuscated XStream HierarchicalStreamWriter (see com/a/a/c_2.java).
package com.a.a.c;

import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class c {
    private final HierarchicalStreamWriter writer;

    public c(HierarchicalStreamWriter writer) {
        this.writer = writer;
    }

    /** startNode */
    public void a(String name) {
        writer.startNode(name);
    }

    /** addAttribute */
    public void a(String name, String value) {
        writer.addAttribute(name, value);
    }

    /** setValue */
    public void b(String text) {
        writer.setValue(text);
    }

    /** endNode */
    public void a() {
        writer.endNode();
    }
}
