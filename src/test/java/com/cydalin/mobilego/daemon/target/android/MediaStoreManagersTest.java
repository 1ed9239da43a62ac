package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydalin.mobilego.DaemonHost;
import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.AudioInfo;
import com.cydalin.mobilego.daemon.target.ImageInfo;
import com.cydalin.mobilego.daemon.target.MediaItem;
import com.cydalin.mobilego.daemon.target.Model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio, image and video managers over the media store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaStoreManagersTest {
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        DaemonHost.registerPhone();
    }

    private long insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return Long.parseLong(resolver.insert(uri, values).getLastPathSegment());
    }

    @Test
    public void audioRowIsListedWithItsFields() {
        long id = insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "Song", "_data", "/sdcard/Music/song.mp3",
                "_size", 300, "duration", 1000, "year", 2001, "mime_type", "audio/mpeg", "album_id", 4, "album", "Best",
                "artist_id", 5, "artist", "Band", "date_added", 0, "date_modified", 0, "genre", "Rock");

        MediaItem[] items = new AudioMediaCleaner(context).getItems();

        assertEquals(1, items.length);
        AudioInfo audio = (AudioInfo) items[0];
        assertEquals(String.valueOf(id), audio.getId());
        assertEquals("Song", audio.name);
        assertEquals("/sdcard/Music/song.mp3", audio.path);
        assertEquals("300", audio.size);
        assertEquals("Best", audio.albumName);
        assertEquals("5", audio.artistId);
        assertEquals("Rock", audio.genre);
        assertEquals(new AudioMediaCleaner(context).formatDate(0), audio.addTime);
    }

    @Test
    public void imageRowFillsItsFolderFromThePathWhenTheStoreHasNone() {
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", "/sdcard/DCIM/Cam/p1.jpg", "mime_type", "image/jpeg",
                "orientation", 90, "datetaken", 5000, "latitude", 1.5, "longitude", 2.5);

        ImageInfo image = (ImageInfo) new ImageMediaCleaner(context).getItems()[0];

        assertEquals("p1", image.name);
        assertEquals("Cam", image.folderName);
        assertEquals(String.valueOf("/sdcard/dcim/cam".hashCode()), image.folderId);
        assertEquals("90", image.orientation);
        assertEquals(new ImageMediaCleaner(context).formatDate(5), image.captureTime);
        assertEquals("1.5,2.5", image.takenPlace);
    }

    @Test
    public void videoRowWithoutAPathIsStillListedAndResolved() {
        long id = insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "title", "Trip", "resolution", "640*360");
        VideoMediaProvider videos = new VideoMediaProvider(context);

        assertEquals("Trip", ((MediaItem) videos.getItems()[0]).name);
        assertEquals("Trip", videos.getVideo(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)).name);
        final List<String> pages = new ArrayList<String>();
        videos.listItems(new AppListCallback() {
            public int getPageSize() {
                return 2;
            }

            public int getPageCount(int total) {
                return 1;
            }

            public void onPage(int index, int count, Model[] page) {
                pages.add(((MediaItem) page[0]).name);
            }

            public void onError(int error) {
            }
        });
        assertEquals("[Trip]", pages.toString());
    }

    @Test
    public void imageRemovalAlsoDeletesItsThumbnailRows() {
        ImageMediaCleaner images = new ImageMediaCleaner(context);
        long id = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", "/p.jpg");
        insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, "image_id", id, "_data", "/thumb.jpg");
        ImageInfo image = new ImageInfo();
        image.setId(id);

        assertEquals(1, images.removeItem(image));

        Cursor thumbs = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(0, thumbs.getCount());
        thumbs.close();
    }

    @Test
    public void pagesAreFullThenTheTailIsTheLastPage() {
        for (int i = 0; i < 5; i++) {
            insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title", "t" + i, "_data", "/t" + i);
        }
        final List<String> pages = new ArrayList<String>();
        new AudioMediaCleaner(context).listItems(new AppListCallback() {
            public int getPageSize() {
                return 2;
            }

            public int getPageCount(int total) {
                return (total + 1) / 2;
            }

            public void onPage(int index, int count, Model[] page) {
                pages.add(index + "/" + count + ":" + page.length + ((MediaItem) page[0]).name);
            }

            public void onError(int error) {
            }
        });

        assertEquals("[0/3:2t0, 1/3:2t2, 2/3:1t4]", pages.toString());
    }
}
