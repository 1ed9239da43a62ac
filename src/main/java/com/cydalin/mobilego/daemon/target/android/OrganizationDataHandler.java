/*
 * Converts organization Data rows to and from Organization records. fromCursor reads a row by
 * column position, and fillValues writes the fields back as data1 to data9. The type code in data2
 * and the custom label in data3 are folded into a single label. Codes that have an entry in
 * typeLabels appear as their decimal text, and every other label travels as a custom label.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.cydalin.mobilego.daemon.target.ChangeRecord;
import com.cydalin.mobilego.daemon.target.Organization;

import java.util.HashMap;
import java.util.Map;

class OrganizationDataHandler extends DataHandler {

    protected OrganizationDataHandler(RawContactStore store) {
        super(store);

        // type codes: 1 = work, 2 = other
        for (int index = 1; index <= 2; ++index) {
            // Only codes 1 and 2 receive labels, "1" and "2"; any other code falls back to the
            // custom label.
            typeLabels.put(index, String.valueOf(index));
        }
    }
    
    private HashMap typeLabels = new HashMap(2);
    
    /**
     * Reads cursor columns by position: 1 company, 4 title, 5 department, 6 job description, 7
     * symbol, 8 phonetic name and 9 office location. The record's value becomes the rawId
     * argument. The label comes from the code in column 2 when typeLabels knows that code.
     * Otherwise it comes from the text in column 3, and if that is also null it is set to "1" with
     * a warning. For example, code 0 with text "Board" gives the label "Board".
     */
    protected Organization fromCursor(Cursor cursor, long rawId) {
        Organization organization = new Organization(); 
        organization.setRowId(rawId);
        rawContactStore.readPrimaryFlags(cursor, organization);

        organization.company = cursor.getString(1);
        organization.title = cursor.getString(4);
        organization.department = cursor.getString(5);
        organization.jobDescription = cursor.getString(6);
        organization.symbol = cursor.getString(7);
        organization.phoneticName = cursor.getString(8);
        organization.officeLocation = cursor.getString(9);
        int typeCode = cursor.getInt(2);
        organization.label = (String)typeLabels.get(typeCode);
        if (organization.label == null) {
            organization.label = cursor.getString(3);
        }
        if (organization.label == null) {
            Log.w("contact", "type is null");
            Log.w("contact", String.valueOf(typeCode));
            organization.label = "1";
        }
        return organization;
    }

    @Override
    protected String getMimeType() {
        return "vnd.android.cursor.item/organization";
    }

    /**
     * Only non-null fields are put. Label "2" becomes data2 = 2. Any other label, such as "Board",
     * becomes data2 = 0 with data3 = "Board". A null label leaves both columns unset. It always
     * returns true, so even an organization whose fields are all null is accepted for insert.
     */
    protected boolean fillValues(Organization organization, ContentValues values) {
        rawContactStore.writePrimaryFlags(organization, values);
        CalendarDataAccess.putIfPresent(values, "data1", organization.company);
        CalendarDataAccess.putIfPresent(values, "data4", organization.title);
        CalendarDataAccess.putIfPresent(values, "data5", organization.department);
        CalendarDataAccess.putIfPresent(values, "data6", organization.jobDescription);
        CalendarDataAccess.putIfPresent(values, "data7", organization.symbol);
        CalendarDataAccess.putIfPresent(values, "data8", organization.phoneticName);
        CalendarDataAccess.putIfPresent(values, "data9", organization.officeLocation);
        if (organization.label != null) {
            Map.Entry entry = findEntry(typeLabels, organization.label);
            if (entry != null) {
                values.put("data2", (Integer)entry.getKey());
            }
            else {
                values.put("data2", 0);
                values.put("data3", organization.label);
            }
        }
        return true;
    }

    @Override
    protected boolean fillValues(ChangeRecord changeRecord,
            ContentValues values) {
        return fillValues((Organization)changeRecord, values);
    }
}
