/*
 * Holds a calendar event's columns and an SMS thread's columns. copyInsert returns a new Event
 * only when this record's changeType is insert, and that copy carries just the id, previous id and
 * change type. Any other record gives null.
 */
package com.cydalin.mobilego.daemon.target;

public class Event extends ChangeRecord implements Model {

	public String title;
	public String location;
	public String description;
	public String startTime;
	public String endTime;
	public String rrule;
	public String timeZone;

	// The SMS thread: its id is the record value.
	public String address;
	public String messageCount;
	public String snippet;
	public String date;
	public String read;
	public String unreadCount;
	public String locked;

	public Event copyInsert() {
		Event copy = null;
		if (changeType == ChangeType.insert) {
			copy = new Event();
			copy.previousValue = previousValue;
			copy.value = value;
			copy.changeType = changeType;
		}
		return copy;
	}
}
