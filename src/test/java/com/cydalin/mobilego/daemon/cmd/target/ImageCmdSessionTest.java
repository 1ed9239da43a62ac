package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.items;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.MediaStore.Images;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** ns=image through a session. */
@RunWith(RobolectricTestRunner.class)
public class ImageCmdSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    private String photo(String title, int size) {
        ContentValues row = new ContentValues();
        row.put("title", title);
        row.put("_data", "/sdcard/DCIM/" + title + ".jpg");
        row.put("_size", size);
        return session.phone.insert(Images.Media.EXTERNAL_CONTENT_URI, row).getLastPathSegment();
    }

    @Test
    public void listsCountsAndRemovesPhotos() throws Exception {
        String a = photo("a", 100);
        photo("b", 20);

        Element list = session.get("image", "");
        assertEquals(2, items(list, "image").size());
        assertEquals(a, items(list, "image").get(0).getAttribute("id"));

        Element length = items(session.get("image", "<action>length</action>"), "length").get(0);
        assertEquals("2", length.getTextContent());
        assertEquals("120", length.getAttribute("size"));

        session.set("image", "remove", "<image id=\"" + a + "\"/>");
        assertEquals("b", text(session.get("image", ""), "name"));
        session.set("image", "remove", "");
        assertEquals(0, items(session.get("image", ""), "image").size());
    }

    @Test
    public void pagesPhotosWithTheirToken() throws Exception {
        photo("p", 10);
        Element page = session.request("get", "<query ns=\"image\" param=\"1|0|1|10\"/>");
        org.junit.Assert.assertFalse(SessionClient.child(page, "response").getAttribute("param").isEmpty());
        assertEquals("p", text(page, "name"));
    }
}
