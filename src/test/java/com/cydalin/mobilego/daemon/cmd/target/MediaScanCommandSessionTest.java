package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.child;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * ns=mediascanner through a session: each `<path>` is scanned once and answered with its media
 * row, a missing file with an error; the scanned files are then listed.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaScanCommandSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    private static String file(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        return file.getPath();
    }

    @Test
    public void answersEachScannedFileAndListsIt() throws Exception {
        String wav = file("tone.wav");
        String png = file("dot.png");
        String missing = wav.replace("tone", "none");
        session.send("<iq type=\"get\" id=\"s\"><query ns=\"mediascanner\"><mediascanner><path>" + wav
                + "</path></mediascanner><mediascanner><path>" + png + "</path></mediascanner><mediascanner><path>"
                + wav + "</path></mediascanner><mediascanner><path>" + missing + "</path></mediascanner></query></iq>");
        Map<String, Element> answers = new HashMap<String, Element>();
        for (int i = 0; i < 3; i++) {
            Element answer = session.reply("s");
            answers.put(answer.getAttribute("type").equals("error") ? "error" : text(answer, "mediatype"), answer);
        }
        assertEquals(wav, text(answers.get("audio"), "path"));
        assertEquals(png, text(answers.get("images"), "path"));
        assertEquals("IOException:scan failed: " + missing, child(answers.get("error"), "error").getTextContent());

        assertEquals("tone", text(session.get("audio", ""), "name"));
        assertEquals(png, text(session.get("image", ""), "path"));
    }
}
