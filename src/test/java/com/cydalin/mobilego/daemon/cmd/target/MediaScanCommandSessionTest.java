package com.cydalin.mobilego.daemon.cmd.target;

import static org.junit.Assert.assertEquals;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.util.Arrays;
import java.util.HashSet;

/**
 * ns=mediascanner through a session (gaps/E.md J6): each `<path>` is handed once to the media scanner.
 * Robolectric's scanner never calls back, so the scan answers (MediaHandlersTest) do not come here.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaScanCommandSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void scansEachPathOnce() throws Exception {
        session.send("<iq type=\"get\" id=\"s\"><query ns=\"mediascanner\"><mediascanner><path>/sdcard/a.mp3</path>"
                + "</mediascanner><mediascanner><path>/sdcard/b.jpg</path></mediascanner><mediascanner>"
                + "<path>/sdcard/a.mp3</path></mediascanner></query></iq>");
        session.get("image", "");
        assertEquals(new HashSet<String>(Arrays.asList("/sdcard/a.mp3", "/sdcard/b.jpg")),
                new HashSet<String>(ShadowMediaScannerConnection.getSavedPaths()));
        assertEquals(2, ShadowMediaScannerConnection.getSavedPaths().size());
    }
}
