package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.Loopback.freePort;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;

/** ns=ftp through a session: create, status, remove. */
@RunWith(RobolectricTestRunner.class)
public class FtpCmdManagerSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void startsReportsAndStopsTheServer() throws Exception {
        int cmd = freePort();
        String config = "<ftp><cmdport>" + cmd + "</cmdport><dataport>" + freePort() + "</dataport>"
                + "<charset>UTF-8</charset></ftp>";

        assertEquals("response", session.set("ftp", "create", config).getAttribute("type"));
        try (Socket pc = new Socket(InetAddress.getLoopbackAddress(), cmd)) {
            pc.setSoTimeout(10000);
            assertTrue(new BufferedReader(new InputStreamReader(pc.getInputStream())).readLine().startsWith("220"));
        }
        assertEquals("1", text(session.get("ftp", ""), "enabled"));
        assertEquals("UnsupportedOperationException:FTP already start", text(session.set("ftp", "create", config), "error"));

        session.set("ftp", "remove", "");
        assertEquals("0", text(session.get("ftp", ""), "enabled"));
    }
}
