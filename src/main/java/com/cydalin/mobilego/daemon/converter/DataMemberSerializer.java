/*
 * Converts DataMember objects to and from a datamember element whose scalar fields are flat
 * children and whose items sit under an items wrapper. Each DataItem is an item element with
 * identity, type and error held in attributes and its value as the element text; readErrorList
 * reads these back through readId, setType and the error attribute. Empty or null item lists are
 * not written and read back as null.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.DataItem;
import com.cydalin.mobilego.daemon.target.DataMember;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;

public class DataMemberSerializer extends BaseConverter {
	@SuppressWarnings("rawtypes")
	private void writeErrorList(ArrayList list, String name, HierarchicalStreamWriter wr) {
		if ((list != null) && (list.size() != 0)) {
			wr.startNode(name);
			for (DataItem item : (ArrayList<DataItem>) list) {
				wr.startNode("item");
				writeIdentity(item, wr);
				// Attributes come before setValue, because the writer accepts none once the
				// element's text is written.
				if (item.type != null)
					wr.addAttribute("type", String.valueOf(item.type));
				
				if(item.error != null)
					wr.addAttribute("error", item.error);
				
				if (item.value != null)
					wr.setValue(item.value);
				wr.endNode();
			}
			wr.endNode();
		}
	}

	@SuppressWarnings("rawtypes")
	private ArrayList readErrorList(HierarchicalStreamReader rd) {
		ArrayList list = new ArrayList();
		while (rd.hasMoreChildren()) {
			rd.moveDown();
			if ("item".equals(rd.getNodeName())) {
				DataItem item = new DataItem();
				readId(rd, item);
				// The type arrives as attribute text, possibly null, and setType converts it; it
				// was written with String.valueOf.
				item.setType(rd.getAttribute("type"));
				item.error = rd.getAttribute("error");
				item.value = rd.getValue();
				list.add(item);
			}
			rd.moveUp();
		}
		// An items wrapper with no item children reads as null, not as an empty list.
		return list.size() == 0 ? null : list;
	}

	// Reads a data member element.
	@Override
	public Object unmarshal(HierarchicalStreamReader rd, UnmarshallingContext ctx) {
		DataMember dm = new DataMember();
		readId(rd, dm);
		while (rd.hasMoreChildren()) {
			rd.moveDown();
			String n = rd.getNodeName();
			// Children may come in any order; unknown tags are skipped.
			if ("type".equals(n)) {
				dm.setType(rd.getValue());
			} else if ("source".equals(n)) {
				dm.source = rd.getValue();
			} else if ("error".equals(n)) {
				dm.error = rd.getValue();
			}else if ("pid".equals(n)) {
				dm.pid = rd.getValue();
			}else if ("ptext".equals(n)) {
				dm.ptext = rd.getValue();
			} else if ("items".equals(n)) {
				// readErrorList leaves the reader on the items wrapper, so the shared moveUp below
				// steps out of it.
				dm.items = readErrorList(rd);
			}
			rd.moveUp();
		}
		return dm;
	}

	// Writes a data member element.
	@Override
	public void marshal(Object obj, HierarchicalStreamWriter wr, MarshallingContext ctx) {
		DataMember dm = (DataMember) obj;
		wr.startNode("datamember");
		writeIdentity(dm, wr);
		// type is left out when null; error, pid and ptext are written without a check.
		if (dm.type != null)
			writeField("type", String.valueOf(dm.type), wr);
		writeField("source", dm.source, wr);
		writeField("error", dm.error, wr);
		writeField("pid", dm.pid, wr);
		writeField("ptext", dm.ptext, wr);
		writeErrorList(dm.items, "items", wr);
		wr.endNode();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean canConvert(Class type) {
		return DataMember.class.isAssignableFrom(type);
	}
}
