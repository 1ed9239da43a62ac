package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BlockedNumberContract.BlockedNumbers;

import com.cydalin.mobilego.daemon.target.BlockList;
import com.cydalin.mobilego.daemon.target.BlockedInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocked numbers over BlockedNumberContract (API 24); only the default SMS or phone app may
 * read and write them.
 */
public class AndroidBlockList extends CalendarDataAccess implements BlockList {
    private static final String[] PROJECTION = {BlockedNumbers.COLUMN_ID, BlockedNumbers.COLUMN_ORIGINAL_NUMBER,
            BlockedNumbers.COLUMN_E164_NUMBER};

    public AndroidBlockList(Context context) {
        super(context);
    }

    @Override
    public int add(BlockedInfo item) {
        ContentValues values = new ContentValues();
        putIfPresent(values, BlockedNumbers.COLUMN_ORIGINAL_NUMBER, item.originalNumber);
        putIfPresent(values, BlockedNumbers.COLUMN_E164_NUMBER, item.encryptedNumber);
        Uri uri = contentResolver.insert(BlockedNumbers.CONTENT_URI, values);
        if (uri == null) {
            return 0;
        }
        // The client's id stays as the old id.
        item.setRowId(ContentUris.parseId(uri));
        return 1;
    }

    @Override
    public int remove(BlockedInfo item) {
        return contentResolver.delete(ContentUris.withAppendedId(BlockedNumbers.CONTENT_URI, item.getValueAsLong()),
                null, null);
    }

    @Override
    public int removeAll() {
        return contentResolver.delete(BlockedNumbers.CONTENT_URI, null, null);
    }

    @Override
    public BlockedInfo[] toArray() {
        List<BlockedInfo> items = new ArrayList<BlockedInfo>();
        Cursor cursor = contentResolver.query(BlockedNumbers.CONTENT_URI, PROJECTION, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BlockedInfo item = new BlockedInfo();
                item.setValue(cursor.getString(0));
                item.originalNumber = cursor.getString(1);
                item.encryptedNumber = cursor.getString(2);
                items.add(item);
            }
            cursor.close();
        }
        return items.toArray(new BlockedInfo[0]);
    }
}
