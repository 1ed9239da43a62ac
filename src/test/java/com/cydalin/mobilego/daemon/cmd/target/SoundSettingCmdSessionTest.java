package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore.Audio;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ns=soundsetting through a session. */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingCmdSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void readsTheDefaultSounds() throws Exception {
        ContentValues row = new ContentValues();
        row.put("_data", java.io.File.createTempFile("ding", ".ogg").getPath());
        Uri ding = session.phone.insert(Audio.Media.EXTERNAL_CONTENT_URI, row);
        RingtoneManager.setActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(),
                RingtoneManager.TYPE_NOTIFICATION, ding);

        assertEquals(ding.toString(), text(session.get("soundsetting", ""), "smsringtone"));
    }

    @Test
    public void setsTheRingtoneToAStoredSong() throws Exception {
        ContentValues row = new ContentValues();
        row.put("_data", java.io.File.createTempFile("tone", ".mp3").getPath());
        row.put("is_music", 1);
        Uri tone = session.phone.insert(Audio.Media.EXTERNAL_CONTENT_URI, row);
        session.set("soundsetting", "update", "<soundsetting><callringtone>" + tone.getLastPathSegment()
                + "</callringtone></soundsetting>");
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(),
                RingtoneManager.TYPE_RINGTONE));
    }
}
