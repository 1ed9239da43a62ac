package com.cydalin.mobilego;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** ProtectService started as `am startservice -n com.cydalin.mobilego/.ProtectService` starts it. */
@RunWith(RobolectricTestRunner.class)
public class ProtectServiceTest {
    @Test
    public void amStartServicePlaysTheSilentSound() throws Exception {
        ComponentName name = ComponentName.unflattenFromString("com.cydalin.mobilego/.ProtectService");
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(name, 0).exported);
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(player));
        Robolectric.buildService(ProtectService.class, new Intent().setComponent(name)).create().startCommand(0, 1);
        assertTrue(players.get(0).isPlaying());
    }
}
