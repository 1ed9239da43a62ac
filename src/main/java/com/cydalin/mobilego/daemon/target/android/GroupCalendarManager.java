package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;

import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.CalendarProvider;
import com.cydalin.mobilego.daemon.target.ChangeType;
import com.cydalin.mobilego.daemon.target.CursorSource;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.RawContact;

/**
 * The calendars themselves (ns=calendar), over CalendarContract.Calendars. A calendar is a
 * RawContact with no accountName (that field holds an event's calendar id), its account name and
 * type in displayName and firstName, its name in caName and its display name in middleName.
 */
public class GroupCalendarManager extends CalendarDataAccess implements CalendarProvider {
    private static final String[] PROJECTION = { Calendars._ID, Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE,
            Calendars.VISIBLE, Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAN_MODIFY_TIME_ZONE,
            Calendars.CAN_ORGANIZER_RESPOND, Calendars.SYNC_EVENTS, Calendars.NAME, Calendars.OWNER_ACCOUNT,
            Calendars.CALENDAR_DISPLAY_NAME };

    private final Uri calendarsUri = Uri.parse("content://" + calendarAuthority + "/calendars");

    public GroupCalendarManager(Context context) {
        super(context);
    }

    private CursorSource calendars() {
        return new CursorSource() {
            @Override
            public Cursor query() {
                return contentResolver.query(calendarsUri, PROJECTION, null, null, Calendars._ID);
            }

            @Override
            public Model toModel(Cursor cursor) {
                RawContact calendar = new RawContact();
                calendar.setRowId(cursor.getLong(0));
                calendar.displayName = cursor.getString(1);
                calendar.firstName = cursor.getString(2);
                calendar.visible = cursor.getString(3);
                calendar.calendarAccessLevel = cursor.getString(4);
                calendar.canModifyTimezone = cursor.getString(5);
                calendar.canOrganizerRespond = cursor.getString(6);
                calendar.syncEvents = cursor.getString(7);
                calendar.caName = cursor.getString(8);
                calendar.ownerAccount = cursor.getString(9);
                calendar.middleName = cursor.getString(10);
                return calendar;
            }
        };
    }

    @Override
    public Model[] getEvents() {
        return queryAll(calendars(), new RawContact[0]);
    }

    @Override
    public boolean streamEvents(AppListCallback callback) {
        return queryPaged(callback, calendars(), new RawContact[0]);
    }

    @Override
    public int getCount() {
        return CalendarManager.count(contentResolver.query(calendarsUri, new String[] { Calendars._ID }, null, null, null));
    }

    /**
     * Only a sync adapter may create a calendar, so the insert goes in as one for the calendar's
     * account.
     */
    @Override
    public int insertEvent(Model model) {
        RawContact calendar = (RawContact) model;
        ContentValues values = new ContentValues();
        putIfPresent(values, Calendars.ACCOUNT_NAME, calendar.displayName);
        putIfPresent(values, Calendars.ACCOUNT_TYPE, calendar.firstName);
        putIfPresent(values, Calendars.VISIBLE, calendar.visible);
        putIfPresent(values, Calendars.CALENDAR_ACCESS_LEVEL, calendar.calendarAccessLevel);
        putIfPresent(values, Calendars.CAN_MODIFY_TIME_ZONE, calendar.canModifyTimezone);
        putIfPresent(values, Calendars.CAN_ORGANIZER_RESPOND, calendar.canOrganizerRespond);
        putIfPresent(values, Calendars.SYNC_EVENTS, calendar.syncEvents);
        putIfPresent(values, Calendars.NAME, calendar.caName);
        putIfPresent(values, Calendars.OWNER_ACCOUNT, calendar.ownerAccount);
        putIfPresent(values, Calendars.CALENDAR_DISPLAY_NAME, calendar.middleName);
        // CalendarManager and CalendarTarget pick the default calendar by the older column names.
        putIfPresent(values, "selected", calendar.visible);
        putIfPresent(values, "displayName", calendar.middleName);
        Uri.Builder asSyncAdapter = calendarsUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
        if (calendar.displayName != null) {
            asSyncAdapter.appendQueryParameter(Calendars.ACCOUNT_NAME, calendar.displayName);
        }
        if (calendar.firstName != null) {
            asSyncAdapter.appendQueryParameter(Calendars.ACCOUNT_TYPE, calendar.firstName);
        }
        Uri uri = contentResolver.insert(asSyncAdapter.build(), values);
        if (uri == null) {
            return 0;
        }
        calendar.setRowId(ContentUris.parseId(uri));
        calendar.changeType = ChangeType.insert;
        return 1;
    }

    @Override
    public int insertEvents(Model[] models) {
        return 0;
    }

    @Override
    public int updateEvent(Model model) {
        return 0;
    }

    @Override
    public int deleteEvent(Model model) {
        return contentResolver.delete(ContentUris.withAppendedId(calendarsUri, ((RawContact) model).getValueAsLong()), null, null);
    }

    @Override
    public int clearEvents() {
        return contentResolver.delete(calendarsUri, null, null);
    }
}
