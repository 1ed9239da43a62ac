/*
 * Converts ContactGroup objects to and from a contactgroup XML element through the XStream
 * converter interface, using helpers inherited from BaseConverter. Reading starts from the id that
 * readId takes from the element, then walks each child once and copies its text into the field
 * with the matching tag. Children with any other tag are skipped. Writing emits the identity first
 * and then one child per field, using the same tags the reader accepts. The element is closed in a
 * finally block, so it is closed even when a field write throws.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.ContactGroup;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class ContactGroupSerializer extends BaseConverter {
	// Reads a contact group element.
	@Override
	public Object unmarshal(HierarchicalStreamReader rd, UnmarshallingContext ctx) {
		ContactGroup ct = new ContactGroup();
		readId(rd, ct);
		String n, v;
		while (rd.hasMoreChildren()) {
			rd.moveDown();
			n = rd.getNodeName();
			v = rd.getValue();
			// An id child, when present, replaces whatever readId set from the element itself.
			if ("id".equals(n)) {
				ct.setId(v);
			} else if ("name".equals(n)) {
				ct.name = v;
			} else if ("note".equals(n)) {
				ct.note = v;
			} else if ("systemid".equals(n)) {
				ct.systemId = v;
			} else if ("accountname".equals(n)) {
				ct.accountName = v;
			} else if ("accounttype".equals(n)) {
				ct.accountType = v;
			} else if ("sourceid".equals(n)) {
				ct.sourceId = v;
			} else if ("version".equals(n)) {
				ct.version = v;
			} else if ("dirty".equals(n)) {
				ct.dirty = v;
			}
			// Every moveDown needs this moveUp, matched tag or not; without it the next
			// hasMoreChildren would test the child's children instead of its siblings.
			rd.moveUp();
		}
		return ct;
	}

	// Writes a contact group element.
	@Override
	public void marshal(Object obj, HierarchicalStreamWriter wr, MarshallingContext ctx) {
		ContactGroup ct = (ContactGroup) obj;
		wr.startNode("contactgroup");
		try {
			writeIdentity(ct, wr);
			writeField("name", ct.name, wr);
			writeField("note", ct.note, wr);
			writeField("systemid", ct.systemId, wr);
			writeField("accountname", ct.accountName, wr);
			writeField("accounttype", ct.accountType, wr);
			writeField("sourceid", ct.sourceId, wr);
			writeField("version", ct.version, wr);
			writeField("dirty", ct.dirty, wr);
		} catch (Exception e) {
		} finally {
			wr.endNode(); 
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean canConvert(Class type) {
		// Accepts ContactGroup and any subclass of it.
		return ContactGroup.class.isAssignableFrom(type);
	}
}
