package com.cydalin.mobilego.daemon.channel;

import static com.cydalin.mobilego.Loopback.freePort;
import static com.cydalin.mobilego.Loopback.readAll;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.cydalin.mobilego.DaemonHost;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Files through a DataPort from a PC-side client socket: raw bytes, one connection per transfer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataPortTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    @After
    public void tearDown() {
        pool.shutdownNow();
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    private Future<Long> phoneWrites(final DataPort port, final File file, final long length) {
        return pool.submit(new Callable<Long>() {
            public Long call() throws Exception {
                port.accept();
                try {
                    return port.writeFile(file.getPath(), length);
                } finally {
                    port.close();
                }
            }
        });
    }

    @Test
    public void writtenFileLandsAndReadsBackTheSameBytes() throws Exception {
        int p = freePort();
        final DataPort port = new DataPort(p);
        port.ensureServer();
        byte[] data = bytes(50000);
        final File file = new File(tmp.getRoot(), "in.bin");

        Future<Long> write = phoneWrites(port, file, data.length);
        try (Socket pc = new Socket("127.0.0.1", p)) {
            pc.getOutputStream().write(data);
            assertEquals(data.length, (long) write.get(10, TimeUnit.SECONDS));
        }
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));

        Future<Long> read = pool.submit(new Callable<Long>() {
            public Long call() throws Exception {
                port.accept();
                try {
                    return port.readFile(file.getPath(), file.length());
                } finally {
                    port.close();
                }
            }
        });
        byte[] got;
        try (Socket pc = new Socket("127.0.0.1", p)) {
            got = readAll(pc.getInputStream());
        }
        assertEquals(data.length, (long) read.get(10, TimeUnit.SECONDS));
        assertArrayEquals(data, got);
        port.reset();
    }

    @Test
    public void shortWriteKeepsWhatArrived() throws Exception {
        int p = freePort();
        DataPort port = new DataPort(p);
        File file = new File(tmp.getRoot(), "short.bin");
        byte[] data = bytes(999);

        Future<Long> write = phoneWrites(port, file, 1000);
        Thread.sleep(300);
        try (Socket pc = new Socket("127.0.0.1", p)) {
            pc.getOutputStream().write(data);
        }
        assertEquals(999L, (long) write.get(10, TimeUnit.SECONDS));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        port.reset();
    }

    @Test
    public void documentWrittenThroughItsUriEndsAtTheSentSize() throws Exception {
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        final Uri part = Uri.parse("content://mms/part/" + ContentUris.parseId(
                DaemonHost.registerPhone().insert(Uri.parse("content://mms/1/part"), new ContentValues())));
        try (OutputStream old = resolver.openOutputStream(part)) {
            old.write(bytes(3000));
        }
        int p = freePort();
        final DataPort port = new DataPort(p);
        port.ensureServer();
        byte[] data = bytes(1000);

        Future<Long> write = pool.submit(new Callable<Long>() {
            public Long call() throws Exception {
                port.accept();
                try {
                    return port.writeToUri(RuntimeEnvironment.getApplication(), part.toString(), 1000);
                } finally {
                    port.close();
                }
            }
        });
        try (Socket pc = new Socket("127.0.0.1", p)) {
            pc.getOutputStream().write(data); // all the bytes, and the connection stays open
            assertEquals(1000L, (long) write.get(10, TimeUnit.SECONDS));
        }
        try (InputStream in = resolver.openInputStream(part)) {
            assertArrayEquals("the older, longer document leaves no bytes behind", data, readAll(in));
        }
        port.reset();
    }

    @Test
    public void stoppingOnePortLeavesAnotherWriting() throws Exception {
        int pa = freePort();
        int pb = freePort();
        DataPort a = new DataPort(pa);
        DataPort b = new DataPort(pb);
        a.ensureServer();
        b.ensureServer();
        File fa = new File(tmp.getRoot(), "a.bin");
        File fb = new File(tmp.getRoot(), "b.bin");
        byte[] data = bytes(20000);

        Future<Long> wa = phoneWrites(a, fa, data.length);
        Future<Long> wb = phoneWrites(b, fb, data.length);
        try (Socket pcA = new Socket("127.0.0.1", pa); Socket pcB = new Socket("127.0.0.1", pb)) {
            OutputStream outA = pcA.getOutputStream();
            OutputStream outB = pcB.getOutputStream();
            outA.write(data, 0, 100);
            outB.write(data, 0, 100);
            while (!a.isWriting() || !b.isWriting()) {
                Thread.sleep(10);
            }
            a.stopWrite();
            outB.write(data, 100, data.length - 100);
            assertEquals(data.length, (long) wb.get(10, TimeUnit.SECONDS));
        }
        assertArrayEquals(data, Files.readAllBytes(fb.toPath()));
        wa.get(10, TimeUnit.SECONDS);
        assertFalse("a cancelled write deletes its file", fa.exists());
        a.reset();
        b.reset();
    }
}
