/*
 * Writes a phone-confirmation request as a "confirmonphone" element holding its type; reading is
 * not supported and always yields null.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.ConfirmInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class ConfirmOnPhoneAdapter extends BaseConverter {
	@Override
	public boolean canConvert(Class cls) {
		return ConfirmInfo.class.isAssignableFrom(cls);
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader iter, UnmarshallingContext context) {
		return null;
	}

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		// A null object writes no element at all rather than an empty one.
		if (object == null) {
			return;
		}
		ConfirmInfo item = (ConfirmInfo) object;
		writer.startNode("confirmonphone");
		// No identity is written, unlike the other converters.
		writeField("type", item.type, writer);
		writer.endNode();
	}
}
