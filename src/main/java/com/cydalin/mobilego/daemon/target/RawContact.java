package com.cydalin.mobilego.daemon.target;

import java.util.ArrayList;

/**
 * Calendar event or calendar, with its reminders (phones), attendees (relations) and alerts
 * (groups).
 */

public class RawContact extends ChangeRecord {

    public String address;

    public String accountName;

    public String firstName;

    public String middleName;

    public String lastName;

    public String namePrefix;

    public String nameSuffix;

    public String phoneticFirstName;

    public String phoneticMiddleName;

    public String phoneticLastName;

    public ArrayList phones;

    public String photo;

    public String photoUri;

    public String company;

    public String jobTitle;

    public String note;

    public String nickname;

    public String department;

    public ArrayList relations;

    public String website;

    public ArrayList groups;

    public String ringtone;

    public String displayName;

    public String email;

    public String im;

    public String sipAddress;

    public String birthday;

    public String anniversary;

    public String eventDate;

    public String customField;

    // Event columns; for an event, accountName holds the calendar id, displayName and firstName
    // the calendar's account name and type, middleName the calendar's name and note the
    // original instance time.
    public String title;

    public String location;

    public String description;

    public String status;

    public String startTime;

    public String endTime;

    public String allDay;

    public String visibility;

    public String hasAlarm;

    public String recurrenceRule;

    public String duration;

    public String timeZone;

    public String transparency;

    public String syncId;

    public String originalEvent;

    // Calendar columns (accountName stays null for a calendar).
    public String visible;

    public String calendarAccessLevel;

    public String canModifyTimezone;

    public String canOrganizerRespond;

    public String syncEvents;

    public String caName;

    public String ownerAccount;

    /**
     * Create a copy of this contact that holds its inserted parts: the
     * contact itself if it was inserted, and inserted phones and relations.
     * If there are none then null will be returned.
     */
    public RawContact getStored() {
        // Counts what was copied; when it stays 0 the method returns null instead of an empty
        // copy.
        int changes = 0;
        RawContact copy = new RawContact();
        // The contact's own identity is copied only when the contact itself is an insert.
        if (changeType == ChangeType.insert) {
            copy.accountName = accountName;
            copy.previousValue = previousValue;
            copy.value = value;
            copy.changeType = changeType;
            ++changes;
        }
        if (phones != null) {
            // Phones are stored as EventReminder items, so the raw list is cast to that type.
            for (EventReminder item : (ArrayList<EventReminder>)phones) {
                if (item.changeType == ChangeType.insert) {
                    // Only the row value and previous value are copied, so the new phone has a
                    // null change type.
                    EventReminder newItem = new EventReminder();
                    newItem.previousValue = item.previousValue;
                    newItem.value = item.value;
                    copy.addReminder(newItem);
                    ++changes;
                }
            }
        }
        
        if (relations != null) {
            for (Relation relation : (ArrayList<Relation>)relations) {
            	if (relation.changeType == ChangeType.insert) {
                    Relation item = new Relation();
                    item.previousValue = relation.previousValue;
                    item.value = relation.value;
                    copy.addAttendee(item);
                    ++changes;
                }
            }
        }
        // An updated contact with inserted children keeps its value, so the copy still names the
        // contact they belong to.
        if (changeType == ChangeType.update && changes > 0) {
            copy.value =  value;
        }

        if (changes > 0) {
            return copy;
        }
        return null;
    }

    /**
     * Creates the list on first use, so phones stays null until something is added.
     */
    public void addReminder(EventReminder item) {
        if (phones == null) {
            phones = new ArrayList();
        }
        phones.add(item);
    }

    public void addAlert(GroupMembership item) {
        if (groups == null) {
            groups = new ArrayList();
        }
        groups.add(item);
    }

    public void addAttendee(Relation item) {
        if (relations == null) {
            relations = new ArrayList();
        }
        relations.add(item);
    }
}
