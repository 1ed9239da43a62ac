package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.Loopback.connect;
import static com.cydalin.mobilego.Loopback.freePort;
import static com.cydalin.mobilego.Loopback.readAll;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

/** ns=filestream through a session: bind the native server, then read or write a file through it; MMS parts. */
@RunWith(RobolectricTestRunner.class)
public class FileStreamCmdManagerSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bindsAndReadsAFile() throws Exception {
        int asked = freePort();
        byte[] data = new byte[50000];
        new Random(5).nextBytes(data);
        File file = tmp.newFile("f.bin");
        Files.write(file.toPath(), data);

        String port = text(session.set("filestream", "bind", "<port>" + asked + "</port>"), "port");
        assertEquals(String.valueOf(data.length), text(session.get("filestream",
                "<action>read</action><path>" + file + "</path><port>" + port + "</port>"), "process"));

        try (Socket pc = connect(Integer.parseInt(port))) {
            assertArrayEquals(data, readAll(pc.getInputStream()));
        }
    }

    @Test
    public void createsAFileFromTheDataPort() throws Exception {
        byte[] data = new byte[50000];
        new Random(6).nextBytes(data);
        File file = new File(tmp.getRoot(), "up.bin");
        ShadowStatFs.registerStats(tmp.getRoot(), 100, 100, 100); // the folder's volume has room

        String port = text(session.set("filestream", "bind", "<port>" + freePort() + "</port>"), "port");
        session.set("filestream", "create", "<path>" + file + "</path><length>" + data.length + "</length><port>" + port + "</port>");
        try (Socket pc = connect(Integer.parseInt(port))) {
            pc.getOutputStream().write(data);
            assertEquals("the server closes when the file is whole", -1, pc.getInputStream().read());
        }
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void answersAFolderWriteForNoInstalledPackage() throws Exception {
        File folder = tmp.newFolder("no.such.app");
        assertEquals("error", session.set("filestream", "write", "<path>" + folder + "</path>").getAttribute("type"));
    }

    @Test
    public void takesAnMmsPartOnTheSharedPortAndNoticesIt() throws Exception {
        long id = ContentUris.parseId(session.phone.insert(Uri.parse("content://mms/1/part"), new ContentValues()));
        int asked = freePort();
        String port = text(session.set("filestream", "bindmms", "<port>" + asked + "</port>"), "port");
        try (Socket pc = connect(Integer.parseInt(port))) {
            pc.getOutputStream().write(new byte[] {(byte) id, 0, 0, 0, 'h', 'i'}); // the part id, little-endian, then its bytes
        }
        org.w3c.dom.Element notice = session.push("filestream");
        assertEquals(String.valueOf(id), notice.getAttribute("id"));
        assertEquals("receivefiledone", text(notice, "action"));
        assertArrayEquals("hi".getBytes(), readAll(RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(Uri.parse("content://mms/part/" + id))));
    }
}
