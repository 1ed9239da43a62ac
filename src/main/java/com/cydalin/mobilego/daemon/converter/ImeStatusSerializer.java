package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.ImeInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Write-only converter for IME status; reading always returns null.
 */
public class ImeStatusSerializer extends BaseConverter {
	
	@Override
    public Object unmarshal(HierarchicalStreamReader reader,UnmarshallingContext context) {
        return null;
    }
	
	@Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        // The "ime" element opens only for ImeInfo input, yet the close at the end runs in every
        // case.
        if(object instanceof ImeInfo) {
            writer.startNode("ime");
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
        writer.endNode();
    }

    @Override
    public boolean canConvert(Class type) {
        return ImeInfo.class.isAssignableFrom(type);
    }
}
