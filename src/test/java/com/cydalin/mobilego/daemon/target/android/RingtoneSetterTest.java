package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydalin.mobilego.daemon.target.RingtoneSetting;
import com.cydalin.mobilego.stand.PhoneProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

/**
 * The default sounds through RingtoneManager, with the media store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RingtoneSetterTest {
    private Context context;
    private RingtoneSetter setter;

    @Before
    public void setUp() {
        ShadowContentResolver.registerProviderInternal("media",
                Robolectric.buildContentProvider(PhoneProvider.class).create().get());
        context = RuntimeEnvironment.getApplication();
        setter = new RingtoneSetter(context);
    }

    @Test
    public void readGivesEachDefaultAsItsUri() {
        Uri call = Uri.parse("content://media/external/audio/media/3");
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, call);

        RingtoneSetting setting = setter.getSource();

        assertEquals(call.toString(), setting.ringtone);
    }

    @Test
    public void updateByMediaIdFlagsTheRowAndMakesItTheDefault() throws Exception {
        File file = File.createTempFile("tone", ".mp3");
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("is_music", 1);
        values.put("is_alarm", 0);
        values.put("mime_type", "audio/mpeg");
        Uri row = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        RingtoneSetting setting = new RingtoneSetting();
        setting.alarm = row.getLastPathSegment();

        assertTrue(setter.writeItem(setting));

        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        assertEquals(row.getLastPathSegment(), alarm.getLastPathSegment());
        Cursor cursor = context.getContentResolver().query(row, new String[]{"is_alarm"}, null, null, null);
        cursor.moveToFirst();
        assertEquals(1, cursor.getInt(0));
        cursor.close();
    }
}
