package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydalin.mobilego.DaemonHost;
import com.cydalin.mobilego.SessionClient;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.w3c.dom.Element;

/** ns=storageinfo through a session: the internal memory's sizes. */
@RunWith(RobolectricTestRunner.class)
public class StorageInfoCmdSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void answersTheMemorySizesOfNow() throws Exception {
        File data = RuntimeEnvironment.getApplication().getDataDir();
        Element reply = session.get("storageinfo", "");
        assertEquals(data.getTotalSpace() / ShadowStatFs.BLOCK_SIZE * ShadowStatFs.BLOCK_SIZE,
                Long.parseLong(text(reply, "memtotal")));
        long before = Long.parseLong(text(reply, "memavailable"));
        try (FileOutputStream out = new FileOutputStream(new File(data, "big"))) {
            out.write(new byte[8 << 20]);
            out.getFD().sync();
        }
        DaemonHost.turn(); // as the host's loop does between two requests
        assertTrue(Long.parseLong(text(session.get("storageinfo", ""), "memavailable")) < before - (4 << 20));
    }

    @Test
    public void noticesAMountedCard() throws Exception {
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(
                new android.content.Intent(android.content.Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.parse("file:///sdcard")));
        assertEquals("notify", session.push("storageinfo").getAttribute("type"));
    }
}
