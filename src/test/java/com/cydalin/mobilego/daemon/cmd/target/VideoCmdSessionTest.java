package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.items;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.MediaStore.Video;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** ns=video through a session: the whole list in one response. */
@RunWith(RobolectricTestRunner.class)
public class VideoCmdSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void listsTheVideos() throws Exception {
        ContentValues row = new ContentValues();
        row.put("title", "Trip");
        row.put("_data", "/sdcard/Movies/trip.mp4");
        row.put("bucket_id", "77");
        row.put("bucket_display_name", "Movies");
        String id = session.phone.insert(Video.Media.EXTERNAL_CONTENT_URI, row).getLastPathSegment();

        Element video = items(session.get("video", ""), "video").get(0);
        assertEquals(id, video.getAttribute("id"));
        assertEquals("Trip", text(video, "name"));
        assertEquals("/sdcard/Movies/trip.mp4", text(video, "path"));
        assertEquals("Movies", text(video, "folder"));
    }
}
