package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.ImeInfo;

/**
 * Write-only converter for IME status; reading always returns null.
 */
public class ImeStatusSerializer extends BaseConverter {
	
	@Override
    public Object a(b_2 reader,com.a.a.a.i context) {
        return null;
    }
	
	@Override
    public void a(Object object, c writer, h context) {
        // The "ime" element opens only for ImeInfo input, yet the close at the end runs in every
        // case.
        if(object instanceof ImeInfo) {
            writer.a("ime");
            ImeInfo ime = (ImeInfo) object;
            // Type 4 reports focus; every other type reports whether the IME is in use.
            if (ime.getType() == 4) {
            	if (ime.isFocused()) {
            		writeField("focus", "true", writer);
				} else {
					writeField("focus", "false", writer);
				}
			}
		 else {
		    	if (ime.isInUse()) {
		    		writeField("use", "true", writer);
				} else {
					writeField("use", "false", writer);
				}
			}
            
        }
        writer.a();
    }

    @Override
    public boolean a(Class type) {
        return ImeInfo.class.isAssignableFrom(type);
    }
}
