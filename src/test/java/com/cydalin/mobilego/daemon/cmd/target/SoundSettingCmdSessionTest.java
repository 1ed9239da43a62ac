package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.items;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.provider.MediaStore.Audio;

import com.cydalin.mobilego.SessionClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ns=soundsetting through a session. */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingCmdSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void setsAndReadsTheRingtoneAsAScannedSongByItsId() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        File wav = new File(music, "tone.wav");
        Files.write(wav.toPath(), new byte[64]);
        session.get("mediascanner", "<mediascanner><path>" + wav + "</path></mediascanner>");
        String id = items(session.get("audio", ""), "audio").get(0).getAttribute("id");
        session.set("soundsetting", "update", "<soundsetting><callringtone>" + id + "</callringtone></soundsetting>");
        assertEquals(Audio.Media.EXTERNAL_CONTENT_URI + "/" + id, text(session.get("soundsetting", ""), "callringtone"));
        // the URI read back sets the same sound again
        session.set("soundsetting", "update", "<soundsetting><callringtone>" + Audio.Media.EXTERNAL_CONTENT_URI + "/" + id
                + "</callringtone></soundsetting>");
        assertEquals(Audio.Media.EXTERNAL_CONTENT_URI + "/" + id, text(session.get("soundsetting", ""), "callringtone"));
    }
}
