package com.cydalin.mobilego.daemon.cmd.target;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydalin.mobilego.DaemonHost;
import com.cydalin.mobilego.daemon.cmd.CommandListener;
import com.cydalin.mobilego.daemon.cmd.CommandRouter;
import com.cydalin.mobilego.daemon.cmd.command.ActionCommand;
import com.cydalin.mobilego.daemon.cmd.command.ArgCommand;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.ListCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.cmd.command.MessageType;
import com.cydalin.mobilego.daemon.cmd.command.RequestMessage;
import com.cydalin.mobilego.daemon.target.MediaState;
import com.cydalin.mobilego.daemon.target.StorageInfo;
import com.cydalin.mobilego.daemon.target.VideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Video pages and the media-state notice through their handlers, as the router runs them.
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
        h.attach(router);
        return h;
    }

    private static RequestMessage request(MessageType type, CommandType ns, String extra) {
        ArgsCommand cmd = new ArgsCommand();
        cmd.setTarget(ns);
        cmd.setExtra(extra);
        RequestMessage msg = new RequestMessage();
        msg.setType(type);
        msg.setId("1");
        msg.setCommand(cmd);
        return msg;
    }

    private ListCommand reply(int i) {
        return (ListCommand) sent.get(i).getCommand();
    }

    private String error(int i) {
        return ((ArgCommand) sent.get(i).getCommand()).getMessage();
    }

    private void insert(Uri uri, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        context.getContentResolver().insert(uri, values);
    }

    @Test
    public void videoPagesCarryTheirTokenAndAPageSizeOfZeroIsAnError() {
        VideoCmd video = handler(new VideoCmd(context));
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title", "v1", "_data", "/v1.mp4", "bucket_display_name", "Movies");
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title", "v2", "_data", "/v2.mp4");

        video.accept(request(MessageType.get, CommandType.video, "0|0|0|1"));
        video.accept(request(MessageType.get, CommandType.video, "0|0|0|0"));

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
    public void mediaStateIsNotifiedExceptForEject() {
        MediaStateReceiver receiver = new MediaStateReceiver(handler(new StorageInfoCmd(context)));

        receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_EJECT));
        receiver.onReceive(context, new Intent(Intent.ACTION_MEDIA_MOUNTED));

        assertEquals(1, sent.size());
        assertEquals(MessageType.notify, sent.get(0).getType());
        StorageInfo info = (StorageInfo) ((ActionCommand) sent.get(0).getCommand()).getModel();
        assertEquals(MediaState.mounted, info.mediaState);
    }
}
