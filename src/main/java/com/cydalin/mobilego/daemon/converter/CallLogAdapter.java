package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.CallLogEntry;
import com.cydalin.mobilego.daemon.target.android.file.StringRecord;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Converter for call log entries kept in a StringRecord whose contact-style getters carry call log
 * fields, as mapped below.
 */
public class CallLogAdapter extends BaseConverter {

	@Override
	public boolean canConvert(Class cls) {
		return StringRecord.class.isAssignableFrom(cls);
	}

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		StringRecord item = (StringRecord) object;
		writer.startNode("calllog");

		writeIdentity(item, writer);

		// Mapping: middle name holds name, last name holds contact id, phone holds number, email
		// holds time, address holds duration, company holds type.
		writeField("name", item.getMiddleName(), writer);
		writeField("contactid", item.getLastName(), writer);
		writeField("number", item.getPhone(), writer);
		writeField("time", item.getEmail(), writer);
		writeField("duration", item.getAddress(), writer);
		writeField("type", item.getCompany(), writer);

		// Title holds geocoded location, website holds normalized number, note holds country ISO.
		writeField("geocoded_location", item.getTitle(), writer);
		writeField("normalized_number", item.getWebsite(), writer);
		writeField("country_iso", item.getNote(), writer);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader iter, UnmarshallingContext context) {
		// The reader builds a StringRecord so the writer's mapping can be reused.
		CallLogEntry item = new StringRecord();
		readId(iter, item);

		while (iter.hasMoreChildren()) {
			iter.moveDown();

			String key = iter.getNodeName();
			String value = iter.getValue();
			// An "id" child is stored as first name, not as the record id; "contactid" is written
			// but never read back.
			if ("id".equals(key)) {
				item.setFirstName(value);
			}
			if ("name".equals(key)) {
				item.setMiddleName(value);
			}
			if ("number".equals(key)) {
				item.setPhone(value);
			}
			if ("time".equals(key)) {
				item.setEmail(value);
			}
			if ("duration".equals(key)) {
				item.setAddress(value);
			}
			if ("type".equals(key)) {
				item.setCompany(value);
			}

			if ("geocoded_location".equals(key)) {
				item.setTitle(value);
			}
			if ("normalized_number".equals(key)) {
				item.setWebsite(value);
			}
			if ("country_iso".equals(key)) {
				item.setNote(value);
			}
			iter.moveUp();
		}
		return item;
	}
}
