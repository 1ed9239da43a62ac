package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.CursorSource;
import com.cydalin.mobilego.daemon.target.DataItem;
import com.cydalin.mobilego.daemon.target.DataMember;
import com.cydalin.mobilego.daemon.target.DataType;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.TargetDataManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Plain provider rows as data members. A row travels as a JSON object of its columns (a blob as
 * Base64 text). A member is a row of its type under the parent pid; its items are rows under the
 * member (data rows of a raw contact, reminders of an event). On a write, a row whose id is not a
 * number is inserted, a numbered row with a value is updated and one without a value deleted (a
 * member without a value but with items is left as it is).
 */
public class AndroidTargetDataManager extends CalendarDataAccess implements TargetDataManager {
    private final TargetFactory factory = new TargetFactory(this);

    public AndroidTargetDataManager(Context context) {
        super(context);
    }

    private ContentTarget targetOf(DataType kind) {
        switch (kind) {
            case contact:
            case data:
                return factory.getContactTarget();
            case group:
                return factory.getGroupTarget();
            case sms:
                return factory.getSmsTarget();
            default:
                return factory.getCalendarTarget();
        }
    }

    /**
     * The member's rows: those of its type under its parent, only the one row if it has an id.
     * Null when the type has no provider.
     */
    private ContentQuery toQuery(DataMember member) {
        Uri uri = member.type == null ? null : targetOf(member.type).getContentUri(member.type);
        if (uri == null) {
            return null;
        }
        ContentQuery query = new ContentQuery(this, member.type);
        query.uri = uri;
        ContentValues filter = new ContentValues();
        prepare(member, filter, toRowId(member.pid));
        Long rowId = toRowId(member.getId());
        if (rowId != null) {
            filter.put(targetOf(member.type).getIdColumn(member.type), rowId);
        }
        ArrayList<String> args = new ArrayList<String>();
        StringBuilder where = new StringBuilder();
        for (String key : filter.keySet()) {
            where.append(where.length() > 0 ? " AND " : "").append(key).append("=?");
            args.add(filter.getAsString(key));
        }
        query.selection = where.length() > 0 ? where.toString() : null;
        query.selectionArgs = args.toArray(new String[0]);
        query.sortOrder = targetOf(member.type).getIdColumn(member.type);
        return query;
    }

    private CursorSource rowsOf(final ContentQuery query) {
        return new CursorSource() {
            @Override
            public Cursor query() {
                return contentResolver.query(query.uri, null, query.selection, query.selectionArgs, query.sortOrder);
            }

            @Override
            public Model toModel(Cursor cursor) {
                DataMember row = new DataMember();
                row.type = query.kind;
                JSONObject json = new JSONObject();
                try {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String name = cursor.getColumnName(i);
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                json.put(name, cursor.getLong(i));
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                json.put(name, cursor.getDouble(i));
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                json.put(name, Base64.encodeToString(cursor.getBlob(i), Base64.NO_WRAP));
                                break;
                            case Cursor.FIELD_TYPE_STRING:
                                json.put(name, cursor.getString(i));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    row.error = e.getMessage();
                }
                row.setId(json.optString(targetOf(query.kind).getIdColumn(query.kind), null));
                row.value = json.toString();
                return row;
            }
        };
    }

    @Override
    public DataMember queryMember(DataMember member) {
        ContentQuery query = toQuery(member);
        if (query == null) {
            return null;
        }
        setItems(member, queryAll(rowsOf(query), new DataMember[0]));
        return member;
    }

    private static void setItems(DataMember member, Model[] rows) {
        member.items = null;
        if (rows != null) {
            member.items = new ArrayList<DataItem>(rows.length);
            for (Model row : rows) {
                member.items.add((DataItem) row);
            }
        }
    }

    @Override
    public boolean queryMember(final DataMember member, final AppListCallback callback) {
        ContentQuery query = toQuery(member);
        if (query == null) {
            return false;
        }
        // Each page goes as the unpaged get sends its rows: as the items of the asked member.
        queryPaged(new AppListCallback() {
            @Override
            public int getPageSize() {
                return callback.getPageSize();
            }

            @Override
            public int getPageCount(int total) {
                return callback.getPageCount(total);
            }

            @Override
            public void onPage(int index, int count, Model[] page) {
                setItems(member, page);
                callback.onPage(index, count, new DataMember[]{member});
            }

            @Override
            public void onError(int error) {
                callback.onError(error);
            }
        }, rowsOf(query), new DataMember[0]);
        return true;
    }

    @Override
    public int setMember(DataMember member) {
        DataMember child = new DataMember();
        child.type = member.type;
        child.pid = member.pid;
        int count = 0;
        // A member sent with items only is their parent and stays as it is.
        if (member.value != null || member.items == null) {
            count = write(member, toRowId(member.pid), child);
        } else {
            child.setId(member.getId());
        }
        if (member.items != null) {
            child.items = new ArrayList<DataItem>(member.items.size());
            Long parentId = toRowId(member.getId());
            for (DataItem item : member.items) {
                DataItem result = new DataItem();
                count += write(item, parentId, result);
                child.items.add(result);
            }
        }
        member.child = child;
        return count;
    }

    /**
     * Inserts, updates or deletes the item's row and reports the ids and error into result.
     */
    private int write(DataItem item, Long parentId, DataItem result) {
        int count = 0;
        result.setId(item.getId());
        try {
            Uri uri = item.type == null ? null : targetOf(item.type).getContentUri(item.type);
            if (uri == null) {
                throw new IllegalArgumentException("no provider for type " + item.type);
            }
            Long rowId = toRowId(item.getId());
            if (item.value != null && item.value.length() > 0) {
                ContentValues values = toValues(item.value);
                prepare(item, values, parentId);
                if (rowId == null) {
                    Uri inserted = contentResolver.insert(uri, values);
                    if (inserted != null) {
                        item.setRowId(ContentUris.parseId(inserted));
                        result.setRowId(ContentUris.parseId(inserted));
                        count = 1;
                    }
                } else {
                    count = contentResolver.update(ContentUris.withAppendedId(uri, rowId), values, null, null);
                }
            } else if (rowId != null) {
                count = contentResolver.delete(ContentUris.withAppendedId(uri, rowId), null, null);
            }
        } catch (Exception e) {
            item.error = e.getMessage() == null ? e.toString() : e.getMessage();
        }
        result.type = item.type;
        result.error = item.error;
        return count;
    }

    private void prepare(DataItem item, ContentValues values, Long parentId) {
        if (item instanceof DataMember) {
            // An event's parent is its calendar: pid its id, ptext its account JSON or "local".
            DataMember member = (DataMember) item;
            member.calendarId = member.pid;
            member.accountType = member.ptext;
        }
        targetOf(item.type).prepareValues(item, values, parentId);
    }

    private static ContentValues toValues(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ContentValues values = new ContentValues();
        for (Iterator<String> keys = object.keys(); keys.hasNext();) {
            String key = keys.next();
            Object value = object.get(key);
            if (value == JSONObject.NULL) {
                values.putNull(key);
            } else if (value instanceof Integer || value instanceof Long) {
                values.put(key, ((Number) value).longValue());
            } else if (value instanceof Number) {
                values.put(key, ((Number) value).doubleValue());
            } else {
                values.put(key, String.valueOf(value));
            }
        }
        return values;
    }

    private static Long toRowId(String id) {
        return id != null && id.matches("\\d+") ? Long.valueOf(id) : null;
    }
}
