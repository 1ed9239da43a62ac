package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.b;
import com.a.a.c.b_2;
import com.cydalin.mobilego.daemon.target.Identified;
import com.cydalin.mobilego.daemon.target.ChangeRecord;
import com.cydalin.mobilego.daemon.target.NamedValue;

/**
 * Base class for the XML converters, with shared helpers for reading and writing nodes.
 */
public abstract class BaseConverter implements b {

    /**
     * Writes a child node holding the value; null values and blank strings are skipped.
     */
    protected void writeField(String tagName, Object value, com.a.a.c.c writer) {
        // Null values and blank strings, including strings that are only spaces, produce no
        // element at all; other types use String.valueOf.
        if (value != null) {
            if (value instanceof String) {
                String strValue = (String) value;
                if (strValue.trim().length() <= 0)
                    return;
                writer.a(tagName);
                writer.b(strValue);
            } else {
                writer.a(tagName);
                writer.b(String.valueOf(value));
            }
            writer.a();
        }
    }

    protected static NamedValue readIdName(b_2 r)
    {
        NamedValue nv = new NamedValue();
        // The id comes from the "id" attribute and the value from the element text.
        nv.name = r.a("id");
        nv.value = r.e();
        return nv;
    }

    protected static void readId(b_2 r, Identified c)
    {
        String id = r.a("id");
        c.setId(id);
    }

    protected static void readIdState(b_2 r, ChangeRecord c)
    {
        String id = r.a("id");
        // The id attribute becomes the record value, and the state attribute becomes its
        // operation.
        c.setValue(id);
        String status = r.a("state");
        c.setOperation(status);
    }

    protected static void writeIdentity(Identified c, com.a.a.c.c w)
    {
        String oldid = c.getOldId();
        if (oldid != null) w.a("oldid", oldid);

        if (c.getId() != null)
                w.a("id", c.getId());
    }

    protected static void writeIdentityState(ChangeRecord c, com.a.a.c.c w)
    {
        String oldid = c.getPreviousValue();
        if (oldid != null) w.a("oldid", oldid);

        // id is always written, even when the value is null, unlike writeIdentity.
        w.a("id", c.getValue());
    }

    protected static void writeIdPair(String id, String name, String node, com.a.a.c.c w)
    {
        // Both id and name are required; if either is null, nothing is written.
        if(id==null) return;
        if(name==null) return;
        w.a(node);
            w.a("id", id);
            w.b(name);
        w.a();
    }
}
