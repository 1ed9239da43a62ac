package com.cydalin.mobilego.daemon.converter;

import static org.junit.Assert.assertEquals;
import static com.cydalin.mobilego.daemon.converter.ConverterXml.read;
import static com.cydalin.mobilego.daemon.converter.ConverterXml.write;

import com.cydalin.mobilego.daemon.target.ChangeType;
import com.cydalin.mobilego.daemon.target.EventReminder;
import com.cydalin.mobilego.daemon.target.GroupMembership;
import com.cydalin.mobilego.daemon.target.RawContact;
import com.cydalin.mobilego.daemon.target.Relation;

import org.junit.Test;

public class CalendarBookmarkConverterTest {

    @Test
    public void readsOneEventWithItsLists() {
        RawContact ev = (RawContact) read("event", RawContact.class, new CalendarEventAdapter(),
                "<event id=\"7\" state=\"=\"><calendarid>2</calendarid><accountname>me</accountname>"
                        + "<name>Dentist</name><place>Town</place><rrule>FREQ=DAILY</rrule>"
                        + "<timezone>UTC</timezone><originalinstancetime>99</originalinstancetime>"
                        + "<reminder><item id=\"3\" state=\"+\">10</item></reminder>"
                        + "<attendees><item id=\"4\" name=\"Ann\" email=\"ann@x\"/></attendees>"
                        + "<alert><item id=\"5\" alarmtime=\"500\"/></alert></event>");
        assertEquals("7", ev.getValue());
        assertEquals(ChangeType.update, ev.changeType);
        assertEquals("2", ev.accountName);
        assertEquals("me", ev.displayName);
        assertEquals("Dentist", ev.title);
        assertEquals("Town", ev.location);
        assertEquals("FREQ=DAILY", ev.recurrenceRule);
        assertEquals("UTC", ev.timeZone);
        assertEquals("99", ev.note);
        EventReminder reminder = (EventReminder) ev.phones.get(0);
        assertEquals("3", reminder.getValue());
        assertEquals(ChangeType.insert, reminder.changeType);
        assertEquals("10", reminder.minutes);
        Relation attendee = (Relation) ev.relations.get(0);
        assertEquals("ann@x", attendee.email);
        assertEquals("500", ((GroupMembership) ev.groups.get(0)).alarmTime);
    }

    @Test
    public void writesAnEventAndACalendarByTheirOwnTags() {
        RawContact ev = new RawContact();
        ev.setValue("tmp");
        ev.setRowId(7);
        ev.accountName = "2";
        ev.middleName = "Home";
        ev.title = "Dentist";
        EventReminder reminder = new EventReminder();
        reminder.setRowId(3);
        reminder.minutes = "10";
        ev.addReminder(reminder);
        Relation attendee = new Relation();
        attendee.setRowId(4);
        attendee.name = "Ann";
        ev.addAttendee(attendee);
        assertEquals("<event oldid=\"tmp\" id=\"7\"><calendarid>2</calendarid><calendarname>Home</calendarname>"
                + "<name>Dentist</name><reminder><item id=\"3\">10</item></reminder>"
                + "<attendees><item id=\"4\" name=\"Ann\" email=\"\"/></attendees></event>",
                write(new CalendarEventAdapter(), ev));

        RawContact cal = new RawContact();
        cal.setRowId(1);
        cal.displayName = "me";
        cal.visible = "1";
        assertEquals("<calendar id=\"1\"><accountname>me</accountname><visible>1</visible></calendar>",
                write(new CalendarEventAdapter(), cal));
    }

    @Test
    public void syncIdSurvivesAWriteAndARead() {
        RawContact ev = new RawContact();
        ev.accountName = "2";
        ev.syncId = "s42";
        RawContact back = (RawContact) read("event", RawContact.class, new CalendarEventAdapter(),
                write(new CalendarEventAdapter(), ev));
        assertEquals("s42", back.syncId);
    }
}
