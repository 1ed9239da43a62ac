package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cydalin.mobilego.DaemonHost;
import com.cydalin.mobilego.daemon.target.Bookmark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookmarkManagerTest {
    private BookmarkManager manager;

    @Before
    public void setUp() {
        DaemonHost.registerPhone();
        manager = new BookmarkManager(RuntimeEnvironment.getApplication());
    }

    private Bookmark bookmark(String url) {
        Bookmark b = new Bookmark();
        b.setValue("tmp");
        b.title = "T " + url;
        b.url = url;
        b.bookmark = 1;
        return b;
    }

    @Test
    public void bookmarkRoundTrip() {
        Bookmark added = bookmark("http://a");
        assertEquals(1, manager.insertBookmark(added));
        assertEquals("tmp", added.getPreviousValue());

        Bookmark[] all = manager.queryBookmarks();
        assertEquals(1, all.length);
        assertEquals(added.getValue(), all[0].getValue());
        assertEquals("http://a", all[0].url);
        assertEquals("T http://a", all[0].title);
        assertEquals(1, all[0].bookmark);

        Bookmark remove = new Bookmark();
        remove.setValue(added.getValue());
        assertEquals(1, manager.deleteBookmark(remove));
        assertEquals(0, manager.getBookmarks().length);
    }

    @Test
    public void removeAllClearsEveryBookmark() {
        manager.insertBookmark(bookmark("http://a"));
        manager.insertBookmark(bookmark("http://b"));
        assertEquals(2, manager.deleteAllBookmarks());
        assertEquals(0, manager.getBookmarks().length);
    }
}
