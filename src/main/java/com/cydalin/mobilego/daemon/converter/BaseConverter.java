/*
 * Shared helpers move values between XML nodes and objects. writeField emits one child element per
 * value, the read helpers take the id (and state) attributes off the current element, and the
 * identity writers put them back as attributes.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.Identified;
import com.cydalin.mobilego.daemon.target.ChangeRecord;
import com.cydalin.mobilego.daemon.target.NamedValue;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Base class for the XML converters, with shared helpers for reading and writing nodes.
 */
public abstract class BaseConverter implements Converter {

    /**
     * Writes a child node holding the value; null values and blank strings are skipped.
     */
    protected void writeField(String tagName, Object value, HierarchicalStreamWriter writer) {
        if (value != null) {
            if (value instanceof String) {
                String strValue = (String) value;
                // trim() makes a whitespace-only string count as empty, so "  " writes no node at
                // all, while a non-blank string is written with its spaces kept.
                if (strValue.trim().length() <= 0)
                    return;
                writer.startNode(tagName);
                writer.setValue(strValue);
            } else {
                writer.startNode(tagName);
                // Non-string values such as Integer or Boolean are written as their String.valueOf
                // text, so true becomes "true".
                writer.setValue(String.valueOf(value));
            }
            writer.endNode();
        }
    }

    /**
     * Reads the current element's id attribute into name and its text into value; the reader stays
     * on the same element.
     */
    protected static NamedValue readIdName(HierarchicalStreamReader r)
    {
        NamedValue nv = new NamedValue();
        nv.name = r.getAttribute("id");
        nv.value = r.getValue();
        return nv;
    }

    protected static void readId(HierarchicalStreamReader r, Identified c)
    {
        String id = r.getAttribute("id");
        c.setId(id);
    }

    /**
     * The id attribute becomes the record's value and the state attribute its operation.
     */
    protected static void readIdState(HierarchicalStreamReader r, ChangeRecord c)
    {
        String id = r.getAttribute("id");
        c.setValue(id);
        String status = r.getAttribute("state");
        c.setOperation(status);
    }

    protected static void writeIdentity(Identified c, HierarchicalStreamWriter w)
    {
        // These helpers add attributes, so callers use them right after startNode and before any
        // child or value, as the marshal methods do.
        String oldid = c.getOldId();
        if (oldid != null) w.addAttribute("oldid", oldid);

        if (c.getId() != null)
                w.addAttribute("id", c.getId());
    }

    protected static void writeIdentityState(ChangeRecord c, HierarchicalStreamWriter w)
    {
        String oldid = c.getPreviousValue();
        if (oldid != null) w.addAttribute("oldid", oldid);

        // The id is added without a null check, unlike writeIdentity.
        w.addAttribute("id", c.getValue());
    }

    protected static void writeIdPair(String id, String name, String node, HierarchicalStreamWriter w)
    {
        // If either part is missing, the whole node is dropped.
        if(id==null) return;
        if(name==null) return;
        w.startNode(node);
            w.addAttribute("id", id);
            w.setValue(name);
        w.endNode();
    }
}
