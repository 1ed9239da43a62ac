/*
 * Converts Contact objects to and from a contact XML element. Scalar fields, the structured name
 * and the photo are flat children of that element. Each multi-valued field becomes a named wrapper
 * holding item children, handled by one write/read helper pair per item shape: labeled values,
 * plain values, addresses and organizations. List readers return null instead of an empty list,
 * and list writers skip null or empty lists, so an empty collection and a missing one look the
 * same in the XML. Name and photo holders are created before reading and dropped afterwards if no
 * child filled them.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.AddressData;
import com.cydalin.mobilego.daemon.target.Attribute;
import com.cydalin.mobilego.daemon.target.Contact;
import com.cydalin.mobilego.daemon.target.ContactPhoto;
import com.cydalin.mobilego.daemon.target.LabeledData;
import com.cydalin.mobilego.daemon.target.NameData;
import com.cydalin.mobilego.daemon.target.Organization;
import com.cydalin.mobilego.daemon.target.SimpleItem;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;

public class ContactSerializer extends BaseConverter {
	/**
	 * A null photo writes nothing, so on reading valid_photo stays false and the contact's photo
	 * comes back null; icondata is added only when photoData is set.
	 */
	private void writePhoto(ContactPhoto photo, String name, HierarchicalStreamWriter wr) {
		if (photo != null) {
			writeField("icon", photo.getId(), wr);
			if (photo.photoData != null)
				writeField("icondata", photo.getIconData(), wr);
		}
	}

	/**
	 * Name parts are written as flat children of the contact, not under a wrapper, so the reader
	 * tells them apart from other contact children by tag alone; a null name writes nothing.
	 */
	private void writeStructuredName(NameData data, String name, HierarchicalStreamWriter wr) {
		if (data != null) {
			writeField("nameid", data.getId(), wr);
			writeField("familyname", data.familyName, wr);
			writeField("middlename", data.middleName, wr);
			writeField("givenname", data.givenName, wr);
			writeField("prefix", data.prefix, wr);
			writeField("name", data.displayName, wr);
			writeField("suffix", data.suffix, wr);
			writeField("phoneticfamily", data.phoneticFamily, wr);
			writeField("phoneticmiddle", data.phoneticMiddle, wr);
			writeField("phoneticgiven", data.phoneticGiven, wr);
		}
	}

	/**
	 * Writes the sync account and change-tracking fields any Attribute carries; marshal passes the
	 * Contact itself here, so Contact is an Attribute.
	 */
	private void writeAccount(Attribute at, HierarchicalStreamWriter wr) {
		writeField("accountname", at.accountName, wr);
		writeField("accounttype", at.accountType, wr);
		writeField("sourceid", at.sourceId, wr);
		writeField("version", at.version, wr);
		writeField("dirty", at.dirty, wr);
	}

	@SuppressWarnings("rawtypes")
	private void writeLabeledList(ArrayList list, String name, HierarchicalStreamWriter wr) {
		// A null or empty list writes no wrapper at all, and readLabeledList turns an empty
		// wrapper into null, so a round trip yields null, not an empty list.
		if ((list != null) && (list.size() != 0)) {
			wr.startNode(name);
			for (LabeledData item : (ArrayList<LabeledData>) list) {
				wr.startNode("item");
				// Identity, label and rank go into attributes before setValue, because a streaming
				// writer cannot add attributes once the element's text has been written.
				writeIdentity(item, wr);
				if (item.label != null)
					wr.addAttribute("name", item.label);
				// When getRankText gives null no primary attribute is written, and on reading
				// parseRank is then handed null.
				String pr = item.getRankText();
				if (pr != null)
					wr.addAttribute("primary", pr);
				if (item.number != null)
					wr.setValue(item.number);
				wr.endNode();
			}
			wr.endNode();
		}
	}

	@SuppressWarnings("rawtypes")
	private ArrayList readLabeledList(HierarchicalStreamReader rd) {
		ArrayList list = new ArrayList();
		while (rd.hasMoreChildren()) {
			rd.moveDown();
			// Children not named item are skipped but still closed with moveUp, which keeps the
			// reader at the wrapper level.
			if ("item".equals(rd.getNodeName())) {
				LabeledData item = new LabeledData();
				readIdState(rd, item);
				item.label = rd.getAttribute("name");
				item.parseRank(rd.getAttribute("primary"));
				item.number = rd.getValue();
				list.add(item);
			}
			rd.moveUp();
		}
		// An empty result, for example a wrapper holding no item children, becomes null, matching
		// the writer's rule of writing no wrapper for an empty list.
		return list.size() == 0 ? null : list;
	}

	@SuppressWarnings("rawtypes")
	private void writeValueList(ArrayList list, String name, HierarchicalStreamWriter wr) {
		if ((list != null) && (list.size() != 0)) {
			wr.startNode(name);
			// Plain-value items carry identity and text only, with no label or rank attribute.
			for (SimpleItem item : (ArrayList<SimpleItem>) list) {
				wr.startNode("item");
				writeIdentity(item, wr);
				if (item.text != null)
					wr.setValue(item.text);
				wr.endNode();
			}
			wr.endNode();
		}
	}

	@SuppressWarnings("rawtypes")
	private ArrayList readValueList(HierarchicalStreamReader rd) {
		ArrayList list = new ArrayList();
		while (rd.hasMoreChildren()) {
			rd.moveDown();
			if ("item".equals(rd.getNodeName())) {
				SimpleItem item = new SimpleItem();
				readIdState(rd, item);
				item.text = rd.getValue();
				list.add(item);
			}
			rd.moveUp();
		}
		return list.size() == 0 ? null : list;
	}

	@SuppressWarnings("rawtypes")
	private void writeAddressList(ArrayList list, String name, HierarchicalStreamWriter wr) {
		if ((list != null) && (list.size() != 0)) {
			wr.startNode(name);
			for (AddressData item : (ArrayList<AddressData>) list) {
				wr.startNode("item");
				writeIdentity(item, wr);
				if (item.label != null)
					wr.addAttribute("name", item.label);
				writeField("street", item.street, wr);
				writeField("city", item.city, wr);
				writeField("province", item.province, wr);
				writeField("country", item.country, wr);
				writeField("postcode", item.postcode, wr);
				writeField("address", item.address, wr);
				writeField("pobox", item.poBox, wr);
				writeField("neighborhood", item.neighborhood, wr);
				wr.endNode();
			}
			wr.endNode();
		}
	}

	@SuppressWarnings("rawtypes")
	private ArrayList readAddressList(HierarchicalStreamReader rd) {
		ArrayList list = new ArrayList();
		while (rd.hasMoreChildren()) {
			rd.moveDown();
			if ("item".equals(rd.getNodeName())) {
				AddressData item = new AddressData();
				// found counts what was set on the item: one for an id, one for a label, one for
				// each recognised child.
				int found = 0;
				// The id read here counts toward found, so an item with just an id and no children
				// is still kept.
				readIdState(rd, item);
				if (item.getId() != null)
					found++;
				item.label = rd.getAttribute("name");
				if (item.label != null)
					found++;
				while (rd.hasMoreChildren()) {
					rd.moveDown();
					String n = rd.getNodeName();
					String v = rd.getValue();
					if ("street".equals(n)) {
						item.street = v;
					} else if ("city".equals(n)) {
						item.city = v;
					} else if ("province".equals(n)) {
						item.province = v;
					} else if ("country".equals(n)) {
						item.country = v;
					} else if ("postcode".equals(n)) {
						item.postcode = v;
					} else if ("address".equals(n)) {
						item.address = v;
					} else if ("pobox".equals(n)) {
						item.poBox = v;
					} else if ("neighborhood".equals(n)) {
						item.neighborhood = v;
					} else
						found--;
					rd.moveUp();
					// This runs for every child, so the found-- above makes an unknown tag net
					// zero; e.g. an item with no id or label whose children are city and an
					// unknown tag ends with found 1 and is kept.
					found++;
				}
				// An item that set nothing, such as an empty item element or one with only unknown
				// children, is left out of the list.
				if (found > 0)
					list.add(item);
			}
			rd.moveUp();
		}
		return list.size() == 0 ? null : list;
	}

	@SuppressWarnings("rawtypes")
	private void writeOrganizationList(ArrayList list, String name, HierarchicalStreamWriter wr) {
		if ((list != null) && (list.size() != 0)) {
			wr.startNode(name);
			for (Organization item : (ArrayList<Organization>) list) {
				wr.startNode("item");
				writeIdentity(item, wr);
				if (item.label != null)
					wr.addAttribute("name", item.label);
				writeField("company", item.company, wr);
				writeField("title", item.title, wr);
				writeField("department", item.department, wr);
				writeField("jobdescription", item.jobDescription, wr);
				writeField("symbol", item.symbol, wr);
				writeField("phoneticname", item.phoneticName, wr);
				writeField("officelocation", item.officeLocation, wr);
				wr.endNode();
			}
			wr.endNode();
		}
	}

	@SuppressWarnings("rawtypes")
	private ArrayList readOrganizationList(HierarchicalStreamReader rd) {
		ArrayList list = new ArrayList();
		while (rd.hasMoreChildren()) {
			rd.moveDown();
			if ("item".equals(rd.getNodeName())) {
				Organization item = new Organization();
				// found follows the same counting as in readAddressList: id, label and each known
				// child add one, unknown children add nothing.
				int found = 0;
				readIdState(rd, item);
				if (item.getId() != null)
					found++;
				item.label = rd.getAttribute("name");
				if (item.label != null)
					found++;

				while (rd.hasMoreChildren()) {
					rd.moveDown();
					String n = rd.getNodeName();
					String v = rd.getValue();
					if ("company".equals(n)) {
						item.company = v;
					} else if ("title".equals(n)) {
						item.title = v;
					} else if ("department".equals(n)) {
						item.department = v;
					} else if ("jobdescription".equals(n)) {
						item.jobDescription = v;
					} else if ("symbol".equals(n)) {
						item.symbol = v;
					} else if ("phoneticname".equals(n)) {
						item.phoneticName = v;
					} else if ("officelocation".equals(n)) {
						item.officeLocation = v;
					} else
						found--;
					rd.moveUp();
					found++;
				}
				if (found > 0)
					list.add(item);
			}
			rd.moveUp();
		}
		return list.size() == 0 ? null : list;
	}

	// Reads a contact element.
	@Override
	public Object unmarshal(HierarchicalStreamReader rd, UnmarshallingContext ctx) {
		Contact ct = new Contact();
		String n;
		String v;
		// These flags record whether any name or photo child was seen; the NameData and
		// ContactPhoto created below survive only if so.
		boolean valid_name = false;
		boolean valid_photo = false;
		readId(rd, ct);
		// The holders exist before the loop so flat name and icon children can be assigned in
		// whatever order they arrive.
		ct.name = new NameData();
		ct.photo = new ContactPhoto();
		while (rd.hasMoreChildren()) {
			rd.moveDown();
			n = rd.getNodeName();
			// An id child replaces the id readId took from the element.
			if ("id".equals(n)) {
				ct.setId(rd.getValue());
			} else if ("stared".equals(n)) {
				ct.starred = rd.getValue();
			} else if ("ringtone".equals(n)) {
				ct.customRingtone = rd.getValue();
			} else if ("accountname".equals(n)) {
				ct.accountName = rd.getValue();
			} else if ("accounttype".equals(n)) {
				ct.accountType = rd.getValue();
			} else if ("sourceid".equals(n)) {
				ct.sourceId = rd.getValue();
			} else if ("version".equals(n)) {
				ct.version = rd.getValue();
			} else if ("dirty".equals(n)) {
				ct.dirty = rd.getValue();
			} else if ("nameid".equals(n)) {
				v = rd.getValue();
				ct.name.setId(v);
				valid_name = true;
			} else if ("familyname".equals(n)) {
				v = rd.getValue();
				ct.name.familyName = v;
				valid_name = true;
			} else if ("middlename".equals(n)) {
				v = rd.getValue();
				ct.name.middleName = v;
				valid_name = true;
			} else if ("givenname".equals(n)) {
				v = rd.getValue();
				ct.name.givenName = v;
				valid_name = true;
			} else if ("prefix".equals(n)) {
				v = rd.getValue();
				ct.name.prefix = v;
				valid_name = true;
			} else if ("name".equals(n)) {
				v = rd.getValue();
				ct.name.displayName = v;
				valid_name = true;
			} else if ("suffix".equals(n)) {
				v = rd.getValue();
				ct.name.suffix = v;
				valid_name = true;
			} else if ("phoneticfamily".equals(n)) {
				v = rd.getValue();
				ct.name.phoneticFamily = v;
				valid_name = true;
			} else if ("phoneticmiddle".equals(n)) {
				v = rd.getValue();
				ct.name.phoneticMiddle = v;
				valid_name = true;
			} else if ("phoneticgiven".equals(n)) {
				v = rd.getValue();
				ct.name.phoneticGiven = v;
				valid_name = true;
			} else if ("icon".equals(n)) {
				v = rd.getValue();
				ct.photo.setId(v);
				valid_photo = true;
			} else if ("icondata".equals(n)) {
				v = rd.getValue();
				ct.photo.setIconData(v);
				valid_photo = true;
			} else if ("number".equals(n)) {
				// Wrapper children go to the list readers, which step through the items and return
				// with the reader still on the wrapper, so the moveUp at the end of the loop
				// leaves the wrapper.
				ct.phones = readLabeledList(rd);
			} else if ("email".equals(n)) {
				ct.emails = readLabeledList(rd);
			} else if ("im".equals(n)) {
				ct.ims = readLabeledList(rd);
			} else if ("date".equals(n)) {
				ct.events = readLabeledList(rd);
			} else if ("address".equals(n)) {
				// Here address is the wrapper of structured items; inside each item, address is
				// also a plain text child one level deeper, handled by readAddressList.
				ct.postals = readAddressList(rd);
			} else if ("organization".equals(n)) {
				ct.organizations = readOrganizationList(rd);
			} else if ("sip".equals(n)) {
				ct.sips = readValueList(rd);
			} else if ("groups".equals(n)) {
				ct.groups = readValueList(rd);
			} else if ("website".equals(n)) {
				ct.websites = readValueList(rd);
			} else if ("nickname".equals(n)) {
				ct.nicknames = readValueList(rd);
			} else if ("note".equals(n)) {
				ct.notes = readValueList(rd);
			}
			rd.moveUp();
		}

		// With no name children the contact keeps null rather than an empty NameData, matching the
		// writer, which writes no name children for a null name.
		if (valid_name == false) {
			ct.name = null;
		}
		if (valid_photo == false) {
			ct.photo = null;
		}

		return ct;
	}

	// Writes a contact element.
	@Override
	public void marshal(Object obj, HierarchicalStreamWriter wr, MarshallingContext ctx) {
		Contact ct;
		// A null object writes nothing, not even an empty contact element.
		if (obj != null) {
			ct = (Contact) obj;
			wr.startNode("contact");
			// The contact's identity and change state are written.
			writeIdentityState(ct, wr);
			writeAccount(ct, wr);
			writeField("contactid", ct.contactId, wr);
			writeField("stared", ct.starred, wr);
			writeField("ringtone", ct.customRingtone, wr);
			// Children follow the order of these calls; unmarshal matches by tag, so it accepts
			// them in any order.
			writeStructuredName(ct.name, "name", wr);
			writePhoto(ct.photo, "icon", wr);
			writeLabeledList(ct.phones, "number", wr);
			writeLabeledList(ct.emails, "email", wr);
			writeLabeledList(ct.ims, "im", wr);
			writeLabeledList(ct.events, "date", wr);
			writeAddressList(ct.postals, "address", wr);
			writeOrganizationList(ct.organizations, "organization", wr);
			writeValueList(ct.sips, "sip", wr);
			writeValueList(ct.groups, "groups", wr);
			writeValueList(ct.websites, "website", wr);
			writeValueList(ct.nicknames, "nickname", wr);
			writeValueList(ct.notes, "note", wr);
			wr.endNode();
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean canConvert(Class type) {
		// Accepts Contact and any subclass of it.
		return Contact.class.isAssignableFrom(type);
	}
}
