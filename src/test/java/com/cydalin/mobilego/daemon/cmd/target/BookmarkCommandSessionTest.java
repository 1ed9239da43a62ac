package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.items;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.net.Uri;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** ns=bookmark through a session (gaps/D.md J3-J5). */
@RunWith(RobolectricTestRunner.class)
public class BookmarkCommandSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void listsTheBrowserBookmarks() throws Exception {
        ContentValues row = new ContentValues();
        row.put("title", "News");
        row.put("url", "http://n/");
        row.put("bookmark", 1);
        session.phone.insert(Uri.parse("content://browser/bookmarks"), row);
        Element bookmark = items(session.get("bookmark", ""), "bookmark").get(0);
        assertEquals("1", bookmark.getAttribute("id"));
        assertEquals("News", text(bookmark, "title"));
        assertEquals("http://n/", text(bookmark, "url"));
        assertEquals("1", text(bookmark, "bookmark"));
    }

    @Test
    public void addsAndRemovesOneAndAllBookmarks() throws Exception {
        Element added = items(session.set("bookmark", "add", "<bookmark id=\"tmp\"><title>A</title>"
                + "<url>http://a/</url><bookmark>1</bookmark></bookmark>"), "bookmark").get(0);
        assertEquals("tmp", added.getAttribute("oldid"));
        session.set("bookmark", "add", "<bookmark id=\"tmp\"><title>B</title><url>http://b/</url></bookmark>");
        session.set("bookmark", "remove", "<bookmark id=\"" + added.getAttribute("id") + "\"/>");
        assertEquals("B", text(session.get("bookmark", ""), "title"));
        Element cleared = session.set("bookmark", "del", "");
        assertEquals("response", cleared.getAttribute("type"));
        assertEquals(0, items(session.get("bookmark", ""), "bookmark").size());
    }
}
