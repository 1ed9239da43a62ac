/*
 * Converts call log records to and from XStream's hierarchical stream. marshal writes a "calllog"
 * element from a StringRecord with the identity, name, contact id, number, time, duration, type
 * and the geocoding and normalization fields; unmarshal builds a new StringRecord and fills it
 * through the CallLogEntry setters from the matching children.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.CallLogEntry;
import com.cydalin.mobilego.daemon.target.android.file.StringRecord;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Converter for call log entries kept in a StringRecord.
 */
public class CallLogAdapter extends BaseConverter {

	/**
	 * Only StringRecord and its subclasses are claimed, so other CallLogEntry implementations are
	 * not handled here.
	 */
	@Override
	public boolean canConvert(Class cls) {
		return StringRecord.class.isAssignableFrom(cls);
	}

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		StringRecord item = (StringRecord) object;
		writer.startNode("calllog");

		writeIdentity(item, writer);

		// The last name holds the contact id.
		writeField("name", item.getName(), writer);
		writeField("contactid", item.getLastName(), writer);
		writeField("number", item.getNumber(), writer);
		writeField("time", item.getDate(), writer);
		writeField("duration", item.getDuration(), writer);
		writeField("type", item.getType(), writer);

		// These three tags are read back by name below, so their spelling must stay in step with
		// unmarshal.
		writeField("geocoded_location", item.getGeocodedLocation(), writer);
		writeField("normalized_number", item.getNormalizedNumber(), writer);
		writeField("country_iso", item.getCountryIso(), writer);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader iter, UnmarshallingContext context) {
		// The record is built as a StringRecord but handled through CallLogEntry, so only setters
		// available on that type can be used.
		CallLogEntry item = new StringRecord();
		readId(iter, item);

		// Children are matched independently; unknown tags are ignored and a repeated tag
		// overwrites the earlier value.
		while (iter.hasMoreChildren()) {
			iter.moveDown();

			String key = iter.getNodeName();
			String value = iter.getValue();
			// An "id" child is stored as the call id, which is the record id; "contactid" is written
			// but never read back.
			if ("id".equals(key)) {
				item.setCallId(value);
			}
			if ("name".equals(key)) {
				item.setName(value);
			}
			if ("number".equals(key)) {
				item.setNumber(value);
			}
			if ("time".equals(key)) {
				item.setDate(value);
			}
			if ("duration".equals(key)) {
				item.setDuration(value);
			}
			if ("type".equals(key)) {
				item.setType(value);
			}

			if ("geocoded_location".equals(key)) {
				item.setGeocodedLocation(value);
			}
			if ("normalized_number".equals(key)) {
				item.setNormalizedNumber(value);
			}
			if ("country_iso".equals(key)) {
				item.setCountryIso(value);
			}
			iter.moveUp();
		}
		return item;
	}
}
