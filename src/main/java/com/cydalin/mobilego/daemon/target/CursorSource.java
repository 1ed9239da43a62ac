package com.cydalin.mobilego.daemon.target;

import android.database.Cursor;

/**
 * A query and the mapping of each of its rows to a model; CalendarDataAccess pages or collects them.
 */
public interface CursorSource {
    Cursor query();

    /**
     * The row the cursor stands on as a model, or null to leave the row out.
     */
    Model toModel(Cursor cursor);
}
