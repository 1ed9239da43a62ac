/*
 * Reads a phone number from XStream's hierarchical stream into a new CallInfo; marshal writes
 * nothing, so this type is only ever read.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.CallInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class PhoneNumberAdapter extends BaseConverter {
	@Override
	public boolean canConvert(Class cls) {
		return CallInfo.class.isAssignableFrom(cls);
	}

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {

	}

	@Override
	public Object unmarshal(HierarchicalStreamReader iter, UnmarshallingContext context) {
		CallInfo info = new CallInfo();
		// Only a "number" child is used; other children are stepped over, no identity is read, and
		// with no number child the field keeps its default.
		while (iter.hasMoreChildren()) {
			iter.moveDown();
			String key = iter.getNodeName();
			String value = iter.getValue();
			if ("number".equals(key)) {
				info.number = value;
			}
			iter.moveUp();
		}
		return info;
	}
}
