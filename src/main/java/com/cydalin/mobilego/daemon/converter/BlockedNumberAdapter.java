/*
 * Converts blocked-number entries to and from XStream's hierarchical stream: marshal writes one
 * "blocked" element holding the identity and the original and encrypted numbers, and unmarshal
 * rebuilds a BlockedInfo from the identity and those two child elements.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.BlockedInfo;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class BlockedNumberAdapter extends BaseConverter {
	@Override
	public boolean canConvert(Class cls) {
		// Subclasses of BlockedInfo are claimed too, but unmarshal always builds a plain
		// BlockedInfo.
		return BlockedInfo.class.isAssignableFrom(cls);
	}

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		BlockedInfo item = (BlockedInfo) object;
		writer.startNode("blocked");

		writeIdentity(item, writer);

		writeField("originalnumber", item.originalNumber, writer);
		writeField("enumber", item.encryptedNumber, writer);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader iter, UnmarshallingContext context) {
		BlockedInfo item = new BlockedInfo();
		readId(iter, item);

		// Child order does not matter; unknown children are skipped, and if a tag repeats the last
		// one wins.
		while (iter.hasMoreChildren()) {
			iter.moveDown();

			String key = iter.getNodeName();
			String value = iter.getValue();
			if ("originalnumber".equals(key)) {
				item.originalNumber = value;
			}
			if ("enumber".equals(key)) {
				item.encryptedNumber = value;
			}
			iter.moveUp();
		}
		return item;
	}
}
