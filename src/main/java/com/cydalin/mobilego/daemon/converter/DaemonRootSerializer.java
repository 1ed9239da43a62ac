/*
 * Writes a RootInfo as a daemonroot element with a single isroot child, the value passed through
 * String.valueOf. Conversion is one-way: unmarshal returns null without moving the reader, so this
 * converter only serves output.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.RootInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class DaemonRootSerializer extends BaseConverter {

	@Override
	public Object unmarshal(HierarchicalStreamReader rd, UnmarshallingContext ctx) {
		return null;
	}

	// Writes the daemon root state element.
	@Override
	public void marshal(Object obj, HierarchicalStreamWriter wr, MarshallingContext ctx) {
		RootInfo di = (RootInfo) obj;
		wr.startNode("daemonroot");
		writeField("isroot", String.valueOf(di.isRoot), wr);
		wr.endNode();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean canConvert(Class type) {
		// Accepts RootInfo and any subclass of it.
		return RootInfo.class.isAssignableFrom(type);
	}

}
