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

/** ns=bookmark through a session. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkCommandSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void listsAddsAndRemovesOneAndAllBookmarks() throws Exception {
        ContentValues row = new ContentValues();
        row.put("title", "News");
        row.put("url", "http://n/");
        row.put("bookmark", 1);
        session.phone.insert(Uri.parse("content://browser/bookmarks"), row);
        Element added = items(session.set("bookmark", "add",
                "<bookmark id=\"tmp\"><title>A</title><url>http://a/</url></bookmark>"), "bookmark").get(0);
        assertEquals("tmp", added.getAttribute("oldid"));
        Element news = items(session.get("bookmark", ""), "bookmark").get(0);
        assertEquals("1", news.getAttribute("id"));
        assertEquals("http://n/", text(news, "url"));
        assertEquals("1", text(news, "bookmark"));
        session.set("bookmark", "remove", "<bookmark id=\"1\"/>");
        assertEquals("A", text(session.get("bookmark", ""), "title"));
        assertEquals("response", session.set("bookmark", "del", "").getAttribute("type"));
        assertEquals(0, items(session.get("bookmark", ""), "bookmark").size());
    }
}
