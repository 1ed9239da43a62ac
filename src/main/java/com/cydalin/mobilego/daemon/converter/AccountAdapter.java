/*
 * Writes a Phone object as an account element with name, type, sync and label children, each
 * through writeField from BaseConverter. canConvert accepts Phone and any subclass.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.Phone;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class AccountAdapter extends BaseConverter {

    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        // A null object writes nothing, not even an empty account element.
        if (object != null) {
            Phone account = (Phone)object;
            
            writer.startNode("account");

            writeField("name",  account.accountName, writer);
            writeField("type",  account.accountType, writer);
            // The boolean is turned into text with String.valueOf, so the sync child reads true or
            // false.
            writeField("sync",  String.valueOf(account.shouldSync), writer);
            writeField("label", account.label, writer);
            
            writer.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return null;
    }

    @Override
    public boolean canConvert(Class type) {
        return Phone.class.isAssignableFrom(type);
    }

}
