package com.cydalin.mobilego;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The tests' PC end of a port on this machine: a free port, a connection to one, the bytes it sends. */
public final class Loopback {

    private Loopback() {
    }

    /** A port free a moment ago, for the daemon to bind. */
    public static int freePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    /** Connects to the port, reads waiting at most 15 s. */
    public static Socket connect(int port) throws IOException {
        Socket pc = new Socket(InetAddress.getLoopbackAddress(), port);
        pc.setSoTimeout(15000);
        return pc;
    }

    /** Everything the stream gives until it ends. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            got.write(buf, 0, n);
        }
        return got.toByteArray();
    }
}
