/*
 * Converts calendars and calendar events, both held in RawContact, to and from XStream's
 * hierarchical stream. marshal picks a "calendar" or "event" element by whether accountName is
 * set, then writes the scalar fields and three optional nested lists: reminders from phones,
 * attendees from relations and alerts from groups. unmarshal reads children in any order and hands
 * the three list tags to readReminders, readAttendees and readAlerts, which walk the nested "item"
 * elements. Each list writer omits its container for null or empty lists and each reader returns
 * null for an empty container, so an absent list stays null across a round trip.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.EventReminder;
import com.cydalin.mobilego.daemon.target.GroupMembership;
import com.cydalin.mobilego.daemon.target.RawContact;
import com.cydalin.mobilego.daemon.target.Relation;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;

public class CalendarEventAdapter extends BaseConverter {
	/**
	 * Writes the container tag with one "item" child per reminder, carrying the identity and the
	 * minutes as text; null or empty lists write nothing.
	 */
	private void writeReminders(ArrayList<EventReminder> reminders,
			String tag, HierarchicalStreamWriter writer) {
		if (reminders == null || reminders.size() == 0) {
			return;
		}

		writer.startNode(tag);

		for (EventReminder item : reminders) {
			writer.startNode("item");

			writeIdentity(item, writer);

			// A reminder with null minutes is written as an empty item and reads back as whatever
			// the iterator returns for no text.
			if (item.minutes != null) {
				writer.setValue(item.minutes);
			}
			writer.endNode();
		}
		writer.endNode();
	}

	/**
	 * Called while the reader sits on the "reminder" container, so hasMoreChildren walks its
	 * items; each moveDown is paired with a moveUp to return to the container for the caller's own
	 * moveUp.
	 */
	private ArrayList<EventReminder> readReminders(HierarchicalStreamReader iter) {
		ArrayList<EventReminder> reminders = new ArrayList<EventReminder>();
		while (iter.hasMoreChildren()) {
			iter.moveDown();

			// Children with any other tag are skipped but still stepped over.
			if ("item".equals(iter.getNodeName())) {
				EventReminder item = new EventReminder();

				// The item node's identity is read before getValue takes its text.
				readIdState(iter, item);

				item.minutes = iter.getValue();

				reminders.add(item);
			}
			iter.moveUp();
		}

		// An empty container, or one with no "item" children, yields null, matching
		// writeReminders, which writes no container for null or empty lists.
		if (reminders.size() == 0) {
			return null;
		}

		return reminders;
	}

	/**
	 * Each attendee becomes an "item" with the identity plus name and email attributes; a null
	 * field is written as an empty string, so null reads back as "" rather than null.
	 */
	private void writeAttendees(ArrayList<Relation> attendees,
			String tag, HierarchicalStreamWriter writer) {
		if (attendees == null || attendees.size() == 0) {
			return;
		}

		writer.startNode(tag);

		for (Relation item : attendees) {
			writer.startNode("item");

			writeIdentity(item, writer);

			if (item.name != null) {
				writer.addAttribute("name", item.name);
			} else {
				writer.addAttribute("name", "");
			}

			if (item.email != null) {
				writer.addAttribute("email", item.email);
			} else {
				writer.addAttribute("email", "");
			}
			writer.endNode();
		}
		writer.endNode();
	}

	/**
	 * Same walk as readReminders, but name and email come from attributes, not text.
	 */
	private ArrayList<Relation> readAttendees(HierarchicalStreamReader iter) {
		ArrayList<Relation> attendees = new ArrayList<Relation>();
		while (iter.hasMoreChildren()) {
			iter.moveDown();

			if ("item".equals(iter.getNodeName())) {
				Relation item = new Relation();

				readIdState(iter, item);

				item.name = iter.getAttribute("name");
				item.email = iter.getAttribute("email");

				attendees.add(item);
			}
			iter.moveUp();
		}

		if (attendees.size() == 0) {
			return null;
		}

		return attendees;
	}

	/**
	 * Each alert item carries only the identity and an alarmtime attribute; a null alarmTime is
	 * written as "" and so reads back as an empty string.
	 */
	private void writeAlerts(ArrayList<GroupMembership> alerts, String tag,
			HierarchicalStreamWriter writer) {
		if (alerts == null || alerts.size() == 0) {
			return;
		}

		writer.startNode(tag);

		for (GroupMembership item : alerts) {
			writer.startNode("item");

			writeIdentity(item, writer);

			if (item.alarmTime != null) {
				writer.addAttribute("alarmtime", item.alarmTime);
			} else {
				writer.addAttribute("alarmtime", "");
			}

			writer.endNode();
		}
		writer.endNode();
	}

	/**
	 * Mirrors readAttendees for the single alarmtime attribute and returns null when no item was
	 * found.
	 */
	private ArrayList<GroupMembership> readAlerts(HierarchicalStreamReader iter) {
		ArrayList<GroupMembership> alerts = new ArrayList<GroupMembership>();
		while (iter.hasMoreChildren()) {
			iter.moveDown();

			if ("item".equals(iter.getNodeName())) {
				GroupMembership item = new GroupMembership();

				readIdState(iter, item);

				item.alarmTime = iter.getAttribute("alarmtime");

				alerts.add(item);
			}
			iter.moveUp();
		}

		if (alerts.size() == 0) {
			return null;
		}

		return alerts;
	}

	@Override
	public boolean canConvert(Class cls) {
		// RawContact and its subclasses are claimed; calendars and events share this type and are
		// told apart only by accountName.
		return RawContact.class.isAssignableFrom(cls);
	}

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		RawContact item = (RawContact) object;

		// entries without a calendar id are calendars, the rest are events
		if (item.accountName == null) {
			writer.startNode("calendar");
		} else {
			writer.startNode("event");
		}

		writeIdentity(item, writer);

		// The wire tags do not match the field names: displayName holds accountname, firstName
		// accounttype, accountName calendarid, middleName calendarname and note
		// originalinstancetime; unmarshal uses the same mapping.
		writeField("accountname", item.displayName, writer);
		writeField("accounttype", item.firstName, writer);
		writeField("visible", item.visible, writer);
		writeField("calendar_access_level", item.calendarAccessLevel, writer);
		writeField("can_modify_timezone", item.canModifyTimezone, writer);
		writeField("can_organizer_respond", item.canOrganizerRespond, writer);
		writeField("sync_events", item.syncEvents, writer);
		writeField("ca_name", item.caName, writer);
		writeField("owner_account", item.ownerAccount, writer);

		writeField("calendarid", item.accountName, writer);
		writeField("calendarname", item.middleName, writer);

		writeField("name", item.title, writer);
		writeField("place", item.location, writer);
		writeField("desc", item.description, writer);
		writeField("starttime", item.startTime, writer);
		writeField("endtime", item.endTime, writer);
		writeField("allday", item.allDay, writer);
		writeField("status", item.status, writer);
		writeField("visibility", item.visibility, writer);
		writeField("hasalarm", item.hasAlarm, writer);
		writeField("rrule", item.recurrenceRule, writer);
		writeField("duration", item.duration, writer);
		writeField("timezone", item.timeZone, writer);
		writeField("transparency", item.transparency, writer);

		writeField("syncid", item.syncId, writer);
		writeField("originalid", item.originalEvent, writer);
		writeField("originalinstancetime", item.note, writer);

		// Nested lists go last; each is skipped entirely when null or empty.
		writeReminders(item.phones, "reminder", writer);
		writeAttendees(item.relations, "attendees", writer);
		writeAlerts(item.groups, "alert", writer);
		writer.endNode();
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader iter, UnmarshallingContext context) {
		RawContact item = new RawContact();
		// The element name is not checked, so "calendar" and "event" elements both land here;
		// whether the result counts as a calendar depends only on a calendarid child filling
		// accountName.
		readIdState(iter, item);

		while (iter.hasMoreChildren()) {
			iter.moveDown();

			String key = iter.getNodeName();
			// value is read for every child, including the list containers, where it goes unused
			// because their helpers read the nested items instead.
			String value = iter.getValue();
			// An explicit "id" child overrides the id taken by readIdState.
			if ("id".equals(key)) {
				item.setId(iter.getValue());
			} else if ("accountname".equals(key)) {
				item.displayName = value;
			} else if ("accounttype".equals(key)) {
				item.firstName = value;
			} else if ("visible".equals(key)) {
				item.visible = value;
			} else if ("calendar_access_level".equals(key)) {
				item.calendarAccessLevel = value;
			} else if ("can_modify_timezone".equals(key)) {
				item.canModifyTimezone = value;
			} else if ("can_organizer_respond".equals(key)) {
				item.canOrganizerRespond = value;
			} else if ("sync_events".equals(key)) {
				item.syncEvents = value;
			} else if ("ca_name".equals(key)) {
				item.caName = value;
			} else if ("owner_account".equals(key)) {
				item.ownerAccount = value;
			} else if ("calendarid".equals(key)) {
				item.accountName = value;
			} else if ("calendarname".equals(key)) {
				item.middleName = value;
			} else if ("name".equals(key)) {
				item.title = value;
			} else if ("place".equals(key)) {
				item.location = value;
			} else if ("desc".equals(key)) {
				item.description = value;
			} else if ("starttime".equals(key)) {
				item.startTime = value;
			} else if ("endtime".equals(key)) {
				item.endTime = value;
			} else if ("allday".equals(key)) {
				item.allDay = value;
			} else if ("status".equals(key)) {
				item.status = value;
			} else if ("visibility".equals(key)) {
				item.visibility = value;
			} else if ("hasalarm".equals(key)) {
				item.hasAlarm = value;
			} else if ("rrule".equals(key)) {
				item.recurrenceRule = value;
			} else if ("syncid".equals(key)) {
				item.syncId = value;
			} else if ("originalid".equals(key)) {
				item.originalEvent = value;
			} else if ("originalinstancetime".equals(key)) {
				item.note = value;
			} else if ("duration".equals(key)) {
				item.duration = value;
			} else if ("timezone".equals(key)) {
				item.timeZone = value;
			} else if ("reminder".equals(key)) {
				item.phones = readReminders(iter);
			} else if ("attendees".equals(key)) {
				item.relations = readAttendees(iter);
			} else if ("alert".equals(key)) {
				item.groups = readAlerts(iter);
			} else if ("transparency".equals(key)) {
				item.transparency = value;
			}
			iter.moveUp();
		}
		return item;
	}
}
