package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.items;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.MediaStore.Audio;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** ns=audio through a session: an `<audio id>` item names the row to remove. */
@RunWith(RobolectricTestRunner.class)
public class AudioCmdSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    private String song(String title) {
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("_data", "/sdcard/" + title + ".mp3");
        return session.phone.insert(Audio.Media.EXTERNAL_CONTENT_URI, row).getLastPathSegment();
    }

    @Test
    public void removesTheNamedSong() throws Exception {
        String a = song("A");
        song("B");
        assertEquals("response", session.set("audio", "remove", "<audio id=\"" + a + "\"/>").getAttribute("type"));
        Element list = session.get("audio", "");
        assertEquals(1, items(list, "audio").size());
        assertEquals("B", text(list, "name"));
    }

    @Test
    public void renamesASong() throws Exception {
        String id = song("Song");
        session.set("audio", "update", "<audio id=\"" + id + "\"><name>Tune</name></audio>");
        assertEquals("Tune", text(session.get("audio", ""), "name"));
    }
}
