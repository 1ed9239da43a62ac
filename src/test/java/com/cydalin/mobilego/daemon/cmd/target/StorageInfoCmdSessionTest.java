package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.w3c.dom.Element;

/** ns=storageinfo through a session: the internal memory's sizes. */
@RunWith(RobolectricTestRunner.class)
public class StorageInfoCmdSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void answersTheMemorySizes() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        Element reply = session.get("storageinfo", "");
        assertEquals(String.valueOf(100L * ShadowStatFs.BLOCK_SIZE), text(reply, "memtotal"));
        assertEquals(String.valueOf(10L * ShadowStatFs.BLOCK_SIZE), text(reply, "memavailable"));
    }

    @Test
    public void noticesAMountedCard() throws Exception {
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(
                new android.content.Intent(android.content.Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.parse("file:///sdcard")));
        assertEquals("notify", session.push("storageinfo").getAttribute("type"));
    }
}
