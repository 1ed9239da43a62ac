package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.target.DataItem;
import com.cydalin.mobilego.daemon.target.DataMember;

import java.util.ArrayList;

/**
 * Converts a DataMember to and from a datamember element holding an items list of DataItem
 * entries.
 */
public class DataMemberSerializer extends BaseConverter {
	@SuppressWarnings("rawtypes")
	private void writeErrorList(ArrayList list, String name, c wr) {
		if ((list != null) && (list.size() != 0)) {
			wr.a(name);
			for (DataItem item : (ArrayList<DataItem>) list) {
				wr.a("item");
				writeIdentity(item, wr);
				// The type attribute holds the string form of the type; the reader passes it back
				// through setType.
				if (item.type != null)
					wr.a("type", String.valueOf(item.type));
				
				if(item.error != null)
					wr.a("error", item.error);
				
				if (item.value != null)
					wr.b(item.value);
				wr.a();
			}
			wr.a();
		}
	}

	@SuppressWarnings("rawtypes")
	private ArrayList readErrorList(b_2 rd) {
		ArrayList list = new ArrayList();
		while (rd.a()) {
			rd.b();
			if ("item".equals(rd.d())) {
				DataItem item = new DataItem();
				readId(rd, item);
				item.setType(rd.a("type"));
				item.error = rd.a("error");
				// The element text is read after both attributes, because the attributes belong to
				// the item's start tag.
				item.value = rd.e();
				list.add(item);
			}
			rd.c();
		}
		// An empty items list reads back as null, matching the writer, which skips null and empty
		// lists.
		return list.size() == 0 ? null : list;
	}

	// Reads a data member element.
	@Override
	public Object a(b_2 rd, i ctx) {
		DataMember dm = new DataMember();
		readId(rd, dm);
		while (rd.a()) {
			rd.b();
			String n = rd.d();
			if ("type".equals(n)) {
				dm.setType(rd.e());
			} else if ("source".equals(n)) {
				dm.source = rd.e();
			} else if ("error".equals(n)) {
				dm.error = rd.e();
			}else if ("pid".equals(n)) {
				dm.pid = rd.e();
			}else if ("ptext".equals(n)) {
				dm.ptext = rd.e();
			} else if ("items".equals(n)) {
				dm.items = readErrorList(rd);
			}
			rd.c();
		}
		return dm;
	}

	// Writes a data member element.
	@Override
	public void a(Object obj, c wr, h ctx) {
		DataMember dm = (DataMember) obj;
		wr.a("datamember");
		writeIdentity(dm, wr);
		// type is left out when null; error, pid and ptext are written without a check.
		if (dm.type != null)
			writeField("type", String.valueOf(dm.type), wr);
		writeField("source", dm.source, wr);
		writeField("error", dm.error, wr);
		writeField("pid", dm.pid, wr);
		writeField("ptext", dm.ptext, wr);
		writeErrorList(dm.items, "items", wr);
		wr.a();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean a(Class type) {
		return DataMember.class.isAssignableFrom(type);
	}
}
