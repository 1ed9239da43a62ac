package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

/** ns=filestream through a session (gaps/F.md §1b): bind the native server, then read a file from it; MMS parts. */
@RunWith(RobolectricTestRunner.class)
public class FileStreamCmdManagerSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bindsAndReadsAFile() throws Exception {
        int asked;
        try (ServerSocket probe = new ServerSocket(0)) {
            asked = probe.getLocalPort();
        }
        byte[] data = new byte[50000];
        new Random(5).nextBytes(data);
        File file = tmp.newFile("f.bin");
        Files.write(file.toPath(), data);

        String port = text(session.set("filestream", "bind", "<port>" + asked + "</port>"), "port");
        assertEquals(String.valueOf(data.length), text(session.get("filestream",
                "<action>read</action><path>" + file + "</path><port>" + port + "</port>"), "process"));

        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try (Socket pc = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(port))) {
            pc.setSoTimeout(15000);
            InputStream in = pc.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                got.write(buf, 0, n);
            }
        }
        assertArrayEquals(data, got.toByteArray());
    }

    @Test
    public void takesAnMmsPartOnTheSharedPortAndNoticesIt() throws Exception {
        int asked;
        try (ServerSocket probe = new ServerSocket(0)) {
            asked = probe.getLocalPort();
        }
        String port = text(session.set("filestream", "bindmms", "<port>" + asked + "</port>"), "port");
        try (Socket pc = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(port))) {
            pc.getOutputStream().write(new byte[] {5, 0, 0, 0, 'h', 'i'}); // the part id, little-endian, then its bytes
        }
        org.w3c.dom.Element notice = session.push("filestream");
        assertEquals("5", notice.getAttribute("id"));
        assertEquals("receivefiledone", text(notice, "action"));
    }
}
