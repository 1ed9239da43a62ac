package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.ImeInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Reads id and content into an ImeInfo and writes a reply whose shape depends on the ImeInfo type.
 */
public class ImeSerializer extends BaseConverter {
	
	@Override
    public Object unmarshal(HierarchicalStreamReader reader,UnmarshallingContext context) {
		ImeInfo imeInfo = new ImeInfo();
		while(reader.hasMoreChildren()) {
            reader.moveDown();
            final String k = reader.getNodeName();
            final String v = reader.getValue();
            if ("id".equals(k)) {
            	imeInfo.setId(v);
            }
            else if("content".equals(k)){
            	imeInfo.setContent(v);
            }
            reader.moveUp();
        }
        return imeInfo;
    }
    
	@Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        if(object != null) {
        	ImeInfo ime = (ImeInfo) object;
        	// Types 2 and 3 wrap their field in an "ime" element; type 1 writes id and result
        	// directly into the enclosing element; any other type writes nothing.
        	if (ime.getType() == 2) {
        		writer.startNode("ime");
        		String value = ime.getCurrentIme();
        		if (value != null) {
        			writeField("getcurime", value, writer);
				} else {
					// A missing current IME is sent as the literal text "null".
					writeField("getcurime", "null", writer);
				}
                writer.endNode();
			} else if (ime.getType() == 3) {
				writer.startNode("ime");
        		String value = ime.getSelectedText();
        		if (value != null) {
        			writeField("getselecttext", value, writer);
				} else {
					// A missing selection is sent as an empty "getselecttext" element rather than
					// the text "null".
					writer.startNode("getselecttext");
					writer.endNode();
				}
                writer.endNode();
			} else if (ime.getType() == 1){
				writeField("id", ime.getId(), writer);
				writeField("result", ime.getResult(), writer);
			}
        }
    }

    @Override
    public boolean canConvert(Class type) {
        return ImeInfo.class.isAssignableFrom(type);
    }
}
