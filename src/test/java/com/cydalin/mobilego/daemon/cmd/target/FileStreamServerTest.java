package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.Loopback.freePort;
import static com.cydalin.mobilego.Loopback.readAll;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * libfile_stream_server (filestream's data port) moves a file both ways on loopback, driven through
 * its JNI functions by src/test/jni/file_stream_server_harness.c.
 */
public class FileStreamServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String libDir() {
        for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
            if (new File(dir, "libfile_stream_server.so").exists()) {
                return dir;
            }
        }
        throw new AssertionError("libfile_stream_server.so is not on java.library.path");
    }

    private File buildHarness() throws Exception {
        String lib = libDir();
        String include = System.getProperty("java.home") + "/include";
        File exe = new File(tmp.getRoot(), "harness");
        Process gcc = new ProcessBuilder("gcc", "-I" + include, "-I" + include + "/linux",
                "-o", exe.getPath(), "src/test/jni/file_stream_server_harness.c",
                "-L" + lib, "-lfile_stream_server", "-Wl,-rpath," + lib, "-lpthread").inheritIO().start();
        assertEquals(0, gcc.waitFor());
        return exe;
    }

    @Test
    public void movesAFileBothWays() throws Exception {
        Process harness = new ProcessBuilder(buildHarness().getPath()).start();
        PrintWriter cmd = new PrintWriter(harness.getOutputStream(), true);
        BufferedReader result = new BufferedReader(new InputStreamReader(harness.getInputStream()));
        int port = freePort();
        byte[] data = new byte[300000];
        new Random(7).nextBytes(data);
        File src = tmp.newFile("src.bin");
        Files.write(src.toPath(), data);
        File dest = new File(tmp.getRoot(), "dest.bin");
        try {
            cmd.println("start " + port);
            assertEquals("0", result.readLine());

            cmd.println("download " + port + " " + src.getPath());
            assertEquals("0", result.readLine());
            try (Socket pc = new Socket("127.0.0.1", port)) {
                assertArrayEquals(data, readAll(pc.getInputStream()));
            }

            cmd.println("upload " + port + " " + dest.getPath() + " " + data.length);
            assertEquals("0", result.readLine());
            try (Socket pc = new Socket("127.0.0.1", port)) {
                pc.getOutputStream().write(data);
                pc.shutdownOutput();
                assertEquals("the server closes when the file is whole", -1, pc.getInputStream().read());
            }
            assertArrayEquals(data, Files.readAllBytes(dest.toPath()));

            cmd.println("stop " + port);
            assertEquals("0", result.readLine());
            cmd.println("stop " + port);
            assertEquals("1", result.readLine());
        } finally {
            cmd.close();
            harness.waitFor();
        }
    }
}
