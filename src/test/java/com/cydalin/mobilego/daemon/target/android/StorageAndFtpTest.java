package com.cydalin.mobilego.daemon.target.android;

import static com.cydalin.mobilego.Loopback.freePort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.cydalin.mobilego.daemon.ConnectionType;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The ftp target's server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageAndFtpTest {
    private static String reply(BufferedReader in) throws Exception {
        String line = in.readLine();
        while (line.length() > 3 && line.charAt(3) == '-') {
            line = in.readLine();
        }
        return line;
    }

    @Test
    public void ftpServesTheStorageOnLoopbackAndStops() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        Files.write(new File(root, "hello.txt").toPath(), "hi ftp".getBytes(StandardCharsets.UTF_8));
        AndroidFtpServer ftp = new AndroidFtpServer(RuntimeEnvironment.getApplication());
        int cmdPort = freePort();
        int dataPort = freePort();

        assertTrue(ftp.isStorageReady());
        assertTrue(ftp.start(cmdPort, dataPort, "UTF-8"));
        assertFalse("a second start is refused", ftp.start(cmdPort, dataPort, "UTF-8"));
        ftp.applyConnectionType(ConnectionType.USB);
        assertEquals("ftp://127.0.0.1:" + cmdPort + "/", ftp.getAddress());
        try (Socket control = new Socket("127.0.0.1", cmdPort)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(control.getOutputStream(), true);
            assertTrue(reply(in).startsWith("220"));
            out.print("USER anonymous\r\n");
            out.flush();
            assertTrue(reply(in).startsWith("331"));
            out.print("PASS pc@example.com\r\n");
            out.flush();
            assertTrue(reply(in).startsWith("230"));
            out.print("PASV\r\n");
            out.flush();
            String pasv = reply(in);
            assertTrue(pasv, pasv.startsWith("227") && pasv.contains("," + (dataPort >> 8) + "," + (dataPort & 255) + ")"));
            try (Socket data = new Socket("127.0.0.1", dataPort)) {
                out.print("RETR hello.txt\r\n");
                out.flush();
                assertTrue(reply(in).startsWith("150"));
                assertEquals("hi ftp", new BufferedReader(new InputStreamReader(data.getInputStream())).readLine());
            }
            assertTrue(reply(in).startsWith("226"));
        }
        ftp.stop();
        assertFalse(ftp.isRunning());
        assertNull(ftp.getAddress());
        new ServerSocket(cmdPort).close();
    }
}
