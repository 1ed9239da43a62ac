package com.cydalin.mobilego.appinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppInfoStoresTest {

    @Test
    public void whiteListKeepsInstalledAppsAndDropsTheRest() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new AppInfoDbHelper(app).getWritableDatabase();
        for (String pn : new String[]{app.getPackageName(), "com.example.gone"}) {
            ContentValues row = new ContentValues();
            row.put("pn", pn);
            db.insert("app_white_list", null, row);
        }
        db.close();
        AppListStore store = new AppListStore(app);

        assertEquals(Collections.singletonList(app.getPackageName()), store.listInstalledApps(AppListStore.TYPE_WHITE_LIST));
        assertEquals(1, rows(app, "app_white_list"));
        assertTrue(store.deleteApp(app.getPackageName(), AppListStore.TYPE_WHITE_LIST));
        assertEquals(0, rows(app, "app_white_list"));
    }

    @Test
    public void receivedFilesAreRecordedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ReceivedFileStore store = ReceivedFileStore.getInstance(app);

        assertFalse(store.isReceived("/sdcard/a.jpg"));
        assertTrue(store.addReceivedFile("/sdcard/a.jpg"));
        assertTrue(store.addReceivedFile("/sdcard/a.jpg"));
        assertTrue(store.isReceived("/sdcard/a.jpg"));
        assertEquals(1, rows(app, "file_received_data"));
    }

    private static long rows(Application app, String table) {
        SQLiteDatabase db = new AppInfoDbHelper(app).getReadableDatabase();
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }
}
