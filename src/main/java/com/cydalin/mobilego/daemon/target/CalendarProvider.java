package com.cydalin.mobilego.daemon.target;

/**
 * A calendar store carrying RawContact items: the events of all calendars, or the calendars
 * themselves.
 */
public interface CalendarProvider {
    int clearEvents();

    int insertEvent(Model item);

    int insertEvents(Model[] items);

    boolean streamEvents(AppListCallback callback);

    int getCount();

    int updateEvent(Model item);

    int deleteEvent(Model item);

    Model[] getEvents();
}
