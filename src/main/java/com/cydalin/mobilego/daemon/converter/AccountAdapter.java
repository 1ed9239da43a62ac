package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.Phone;

/**
 * Writes a Phone as an "account" element; reading back is not supported and always yields null.
 */
public class AccountAdapter extends BaseConverter {

    @Override
    public void a(Object object, c writer, h context) {
        // A null object writes nothing, not even an empty element.
        if (object != null) {
            Phone account = (Phone)object;
            
            writer.a("account");

            writeField("name",  account.accountName, writer);
            writeField("type",  account.accountType, writer);
            // The sync flag is written as its string form.
            writeField("sync",  String.valueOf(account.shouldSync), writer);
            writeField("label", account.label, writer);
            
            writer.a();
        }
    }

    @Override
    public Object a(b_2 reader, i context) {
        return null;
    }

    @Override
    public boolean a(Class type) {
        // Matches Phone and any subclass of it.
        return Phone.class.isAssignableFrom(type);
    }

}
