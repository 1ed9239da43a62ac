package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;

import com.cydalin.mobilego.daemon.target.CallLogEntry;
import com.cydalin.mobilego.daemon.target.CallLogStore;
import com.cydalin.mobilego.daemon.target.android.file.StringRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The call log over CallLog.Calls, its entries kept in StringRecords.
 */
public class AndroidCallLogStore extends CalendarDataAccess implements CallLogStore {
    private static final String[] PROJECTION = {Calls._ID, Calls.CACHED_NAME, Calls.NUMBER, Calls.DATE,
            Calls.DURATION, Calls.TYPE, Calls.GEOCODED_LOCATION, Calls.CACHED_NORMALIZED_NUMBER, Calls.COUNTRY_ISO};

    public AndroidCallLogStore(Context context) {
        super(context);
    }

    @Override
    public int add(CallLogEntry entry) {
        StringRecord record = (StringRecord) entry;
        ContentValues values = new ContentValues();
        putIfPresent(values, Calls.CACHED_NAME, record.getName());
        putIfPresent(values, Calls.NUMBER, record.getNumber());
        putIfPresent(values, Calls.DATE, record.getDate());
        putIfPresent(values, Calls.DURATION, record.getDuration());
        putIfPresent(values, Calls.TYPE, record.getType());
        putIfPresent(values, Calls.GEOCODED_LOCATION, record.getGeocodedLocation());
        putIfPresent(values, Calls.CACHED_NORMALIZED_NUMBER, record.getNormalizedNumber());
        putIfPresent(values, Calls.COUNTRY_ISO, record.getCountryIso());
        Uri uri = contentResolver.insert(Calls.CONTENT_URI, values);
        if (uri == null) {
            return 0;
        }
        // The client's id stays as the old id.
        record.setCallId(String.valueOf(ContentUris.parseId(uri)));
        return 1;
    }

    @Override
    public int remove(CallLogEntry entry) {
        return contentResolver.delete(Calls.CONTENT_URI, Calls._ID + "=?", new String[] {entry.getCallId()});
    }

    @Override
    public int removeAll() {
        return contentResolver.delete(Calls.CONTENT_URI, null, null);
    }

    @Override
    public int count() {
        int count = 0;
        Cursor cursor = contentResolver.query(Calls.CONTENT_URI, new String[] {Calls._ID}, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    @Override
    public CallLogEntry[] getAll() {
        List<StringRecord> entries = new ArrayList<StringRecord>();
        Cursor cursor = contentResolver.query(Calls.CONTENT_URI, PROJECTION, null, null, Calls.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                StringRecord record = new StringRecord();
                record.setCallId(cursor.getString(0));
                record.setName(cursor.getString(1));
                record.setNumber(cursor.getString(2));
                record.setDate(cursor.getString(3));
                record.setDuration(cursor.getString(4));
                record.setType(cursor.getString(5));
                record.setGeocodedLocation(cursor.getString(6));
                record.setNormalizedNumber(cursor.getString(7));
                record.setCountryIso(cursor.getString(8));
                entries.add(record);
            }
            cursor.close();
        }
        return entries.toArray(new StringRecord[0]);
    }
}
