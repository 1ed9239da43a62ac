package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.ImeInfo;

/**
 * Reads id and content into an ImeInfo and writes a reply whose shape depends on the ImeInfo type.
 */
public class ImeSerializer extends BaseConverter {
	
	@Override
    public Object a(b_2 reader,com.a.a.a.i context) {
		ImeInfo imeInfo = new ImeInfo();
		while(reader.a()) {
            reader.b();
            final String k = reader.d();
            final String v = reader.e();
            if ("id".equals(k)) {
            	imeInfo.setId(v);
            }
            else if("content".equals(k)){
            	imeInfo.setContent(v);
            }
            reader.c();
        }
        return imeInfo;
    }
    
	@Override
    public void a(Object object, c writer, h context) {
        if(object != null) {
        	ImeInfo ime = (ImeInfo) object;
        	// Types 2 and 3 wrap their field in an "ime" element; type 1 writes id and result
        	// directly into the enclosing element; any other type writes nothing.
        	if (ime.getType() == 2) {
        		writer.a("ime");
        		String value = ime.getCurrentIme();
        		if (value != null) {
        			writeField("getcurime", value, writer);
				} else {
					// A missing current IME is sent as the literal text "null".
					writeField("getcurime", "null", writer);
				}
                writer.a();
			} else if (ime.getType() == 3) {
				writer.a("ime");
        		String value = ime.getSelectedText();
        		if (value != null) {
        			writeField("getselecttext", value, writer);
				} else {
					// A missing selection is sent as an empty "getselecttext" element rather than
					// the text "null".
					writer.a("getselecttext");
					writer.a();
				}
                writer.a();
			} else if (ime.getType() == 1){
				writeField("id", ime.getId(), writer);
				writeField("result", ime.getResult(), writer);
			}
        }
    }

    @Override
    public boolean a(Class type) {
        return ImeInfo.class.isAssignableFrom(type);
    }
}
