/*
 * Writes a DaemonInfo as a daemon element carrying its version name and version code as two
 * children. Conversion is one-way: unmarshal returns null and never moves the reader, so this
 * converter only serves output.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.DaemonInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class DaemonSerializer extends BaseConverter {

	@Override
	public Object unmarshal(HierarchicalStreamReader rd, UnmarshallingContext ctx) {
		return null;
	}

	// Writes the daemon version element.
	@Override
	public void marshal(Object obj, HierarchicalStreamWriter wr, MarshallingContext ctx) {
		DaemonInfo di = (DaemonInfo) obj;
		wr.startNode("daemon");
		writeField("versionname", di.versionName, wr);
		writeField("versioncode", di.versionCode, wr);
		wr.endNode();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean canConvert(Class type) {
		// Accepts DaemonInfo and any subclass of it.
		return DaemonInfo.class.isAssignableFrom(type);
	}

}
