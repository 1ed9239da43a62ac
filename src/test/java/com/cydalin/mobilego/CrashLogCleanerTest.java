package com.cydalin.mobilego;

import static org.junit.Assert.assertArrayEquals;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start keeps the 5 newest crash logs. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogCleanerTest {
    @Test
    public void keepsTheFiveNewestLogs() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "MGC_CrashLog");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            File log = new File(dir, "crash" + i + ".log");
            log.createNewFile();
            log.setLastModified(now - (7 - i) * 60000L);
        }
        new File(dir, "notes.txt").createNewFile();

        CrashLogCleaner.getInstance().clean(RuntimeEnvironment.getApplication());

        String[] left = dir.list();
        Arrays.sort(left);
        assertArrayEquals(new String[]{"crash2.log", "crash3.log", "crash4.log", "crash5.log", "crash6.log", "notes.txt"}, left);
    }
}
