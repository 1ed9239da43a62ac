package com.cydalin.mobilego.daemon.util.zip;

import static com.cydalin.mobilego.Loopback.readAll;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.cydalin.mobilego.SocketConnection;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A folder sent as a ZIP stream (filestream directory read) and unpacked from one (directory write). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipTransferTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the decompressor on the accepted side of a loopback connection fed by sender. */
    private void unzipFrom(File dest, Sender sender) throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            Thread t = new Thread(() -> {
                try (Socket pc = new Socket("127.0.0.1", server.getLocalPort())) {
                    sender.send(pc.getOutputStream());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            t.start();
            new ZipDecompressor().decompress(dest.getPath(), new SocketConnection(server.accept()), "10001");
            t.join();
        }
    }

    interface Sender {
        void send(OutputStream out) throws Exception;
    }

    @Test
    public void folderRoundTrip() throws Exception {
        File src = tmp.newFolder("com.example.app");
        write(new File(src, "shared_prefs/a.xml"), "<map/>");
        write(new File(src, "files/b.txt"), "hello");
        write(new File(src, "lib/libx.so"), "skipped");

        byte[] zip;
        try (ServerSocket server = new ServerSocket(0); Socket pc = new Socket("127.0.0.1", server.getLocalPort())) {
            Socket phone = server.accept();
            new CompressTask(src.getPath(), new SocketConnection(phone)).run();
            zip = readAll(pc.getInputStream());
        }

        File dest = tmp.newFolder("restore");
        unzipFrom(dest, out -> out.write(zip));
        assertEquals("<map/>", read(new File(dest, "shared_prefs/a.xml")));
        assertEquals("hello", read(new File(dest, "files/b.txt")));
        assertFalse("lib/ is not sent", new File(dest, "lib").exists());
    }

    @Test
    public void entriesOutsideTheFolderAndFailFlagsAreIgnored() throws Exception {
        File dest = tmp.newFolder("app");
        unzipFrom(dest, out -> {
            ZipOutputStream zip = new ZipOutputStream(out);
            for (String name : new String[]{"../evil.txt", "db/x.db.fail", "db/ok.db"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            zip.close();
        });
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(new File(dest, "db/x.db.fail").exists());
        assertArrayEquals(new String[]{"ok.db"}, new File(dest, "db").list());
    }
}
