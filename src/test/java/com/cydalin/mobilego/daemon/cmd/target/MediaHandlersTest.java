package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.daemon.target.android.AndroidPlaylistManagerTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydalin.mobilego.DaemonHost;
import com.cydalin.mobilego.daemon.cmd.CommandListener;
import com.cydalin.mobilego.daemon.cmd.CommandRouter;
import com.cydalin.mobilego.daemon.cmd.command.ActionCommand;
import com.cydalin.mobilego.daemon.cmd.command.ArgCommand;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.ListCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.cmd.command.MessageType;
import com.cydalin.mobilego.daemon.cmd.command.RequestMessage;
import com.cydalin.mobilego.daemon.target.AudioInfo;
import com.cydalin.mobilego.daemon.target.MediaState;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.Note;
import com.cydalin.mobilego.daemon.target.PackageSizeObserver;
import com.cydalin.mobilego.daemon.target.RingtoneSetting;
import com.cydalin.mobilego.daemon.target.StorageInfo;
import com.cydalin.mobilego.daemon.target.VideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media, playlist, sound and media-state jobs through their handlers, as the router runs them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaHandlersTest {
    private final List<Message2> sent = new ArrayList<Message2>();
    private Context context;
    private CommandRouter router;

    @Before
    public void setUp() {
        DaemonHost.registerPhone();
        context = RuntimeEnvironment.getApplication();
        router = new CommandRouter(context);
        router.setListener(new CommandListener() {
            public void close() {
            }

            public void writeMessage(Message2 message) {
                sent.add(message);
            }

            public void writePair(String type, String payload) {
            }
        });
    }

    private <T extends BaseCmdManager> T handler(T h) {
        h.handle(router);
        return h;
    }

    private static RequestMessage request(MessageType type, CommandType ns, String action, String extra, Model... targets) {
        ArgsCommand cmd = new ArgsCommand();
        cmd.setTarget(ns);
        if (action != null) {
            CommandArgs args = new CommandArgs();
            args.setActionName(action);
            cmd.setArgs(args);
        }
        cmd.setExtra(extra);
        cmd.setTargets(targets.length == 0 ? null : targets);
        RequestMessage msg = new RequestMessage();
        msg.setType(type);
        msg.setText("1");
        msg.setCommand(cmd);
        return msg;
    }

    private ListCommand reply(int i) {
        return (ListCommand) sent.get(i).getCommand();
    }

    private String error(int i) {
        return ((ArgCommand) sent.get(i).getCommand()).getSecondArg();
    }

    private Uri insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) {
                values.put((String) pairs[i], (Integer) pairs[i + 1]);
            } else {
                values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
        return context.getContentResolver().insert(uri, values);
    }

    @Test
    public void audioListLengthRemoveAndUpdate() {
        AudioCmd audio = handler(new AudioCmd(context));
        Uri a = insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "A", "_data", "/a.mp3", "_size", 10);
        insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "B", "_data", "/b.mp3", "_size", 50);

        audio.accept(request(MessageType.get, CommandType.audio, null, null));
        assertEquals("A", ((AudioInfo) reply(0).getTargets()[0]).name);
        assertEquals(2, reply(0).getTargets().length);

        audio.accept(request(MessageType.get, CommandType.audio, "length", null));
        assertEquals(2, reply(1).getArgs().getSize());
        assertEquals("60", reply(1).getArgs().getPrefix());

        AudioInfo item = new AudioInfo();
        item.setId(a.getLastPathSegment());
        item.name = "A2";
        audio.accept(request(MessageType.set, CommandType.audio, "update", null, item));
        audio.accept(request(MessageType.set, CommandType.audio, "remove", null, item));
        audio.accept(request(MessageType.set, CommandType.audio, "remove", null, item));
        assertNull(reply(2).getTargets());
        assertNull(reply(3).getTargets());
        assertEquals("UnsupportedOperationException:set nothing", error(4));
        audio.accept(request(MessageType.get, CommandType.audio, null, null));
        assertEquals("B", ((AudioInfo) reply(5).getTargets()[0]).name);
    }

    @Test
    public void videoPagesCarryTheirTokenAndAPageSizeOfZeroIsAnError() {
        VideoCmd video = handler(new VideoCmd(context));
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title", "v1", "_data", "/v1.mp4", "bucket_display_name", "Movies");
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title", "v2", "_data", "/v2.mp4");

        video.accept(request(MessageType.get, CommandType.video, null, "0|0|0|1"));
        video.accept(request(MessageType.get, CommandType.video, null, "0|0|0|0"));

        assertEquals(3, sent.size());
        for (int page = 0; page < 2; page++) {
            CutParam token = CutParam.parse(reply(page).getExtra());
            assertEquals(page, token.pageNumber);
            assertEquals(2, token.pageCount);
            assertEquals("v" + (page + 1), ((VideoInfo) reply(page).getTargets()[0]).name);
        }
        assertEquals("Movies", ((VideoInfo) reply(0).getTargets()[0]).folderName);
        assertEquals("IllegalArgumentException:lose CutParam", error(2));
    }

    @Test
    public void playlistAddListUpdateAndRemove() {
        PlaylistCommand playlists = handler(new PlaylistCommand(context));
        PackageSizeObserver added = new PackageSizeObserver();
        added.setValue("c1");
        added.name = "New";
        added.notes = new ArrayList<Note>();
        added.notes.add(member(null, null, "123", "1"));
        added.notes.add(member(null, null, "456", "2"));

        playlists.accept(request(MessageType.set, CommandType.playlist, "add", null, added));
        PackageSizeObserver echo = (PackageSizeObserver) reply(0).getTargets()[0];
        assertEquals("c1", echo.getPreviousValue());
        playlists.accept(request(MessageType.get, CommandType.playlist, null, null));
        PackageSizeObserver listed = (PackageSizeObserver) reply(1).getTargets()[0];
        assertEquals(echo.getValue(), listed.getValue());
        assertEquals("456", listed.notes.get(1).audioId);

        PackageSizeObserver change = new PackageSizeObserver();
        change.setValue(listed.getValue());
        change.notes = new ArrayList<Note>();
        change.notes.add(member(listed.notes.get(0).getValue(), "-", null, null));
        playlists.accept(request(MessageType.set, CommandType.playlist, "update", null, change));
        playlists.accept(request(MessageType.get, CommandType.playlist, null, null));
        assertEquals(1, ((PackageSizeObserver) reply(3).getTargets()[0]).notes.size());

        playlists.accept(request(MessageType.set, CommandType.playlist, "remove", null));
        playlists.accept(request(MessageType.set, CommandType.playlist, "remove", null));
        assertNull(reply(4).getTargets());
        assertEquals("UnsupportedOperationException:set nothing", error(5));
    }

    @Test
    public void soundSettingReadsAndWritesTheDefaults() throws Exception {
        SoundSettingCmd sound = handler(new SoundSettingCmd(context));
        Uri tone = insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data", File.createTempFile("tone", ".mp3"),
                "is_music", 1, "is_ringtone", 0);
        RingtoneSetting setting = new RingtoneSetting();
        setting.ringtone = tone.getLastPathSegment();

        sound.accept(request(MessageType.set, CommandType.soundsetting, "update", null, setting));
        sound.accept(request(MessageType.get, CommandType.soundsetting, null, null));

        assertNull(reply(0).getTargets());
        assertEquals(tone.toString(), ((RingtoneSetting) reply(1).getTargets()[0]).ringtone);
        assertEquals(tone, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void mediaStateIsNotifiedExceptForEject() {
        MediaStateReceiver receiver = new MediaStateReceiver(handler(new StorageInfoCmd(context)));

        receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_EJECT));
        receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_MOUNTED));

        assertEquals(1, sent.size());
        assertEquals(MessageType.notify, sent.get(0).getType());
        StorageInfo info = (StorageInfo) ((ActionCommand) sent.get(0).getCommand()).getDevice();
        assertEquals(MediaState.mounted, info.mediaState);
    }
}
