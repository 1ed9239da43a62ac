package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.Loopback.connect;
import static com.cydalin.mobilego.Loopback.freePort;
import static com.cydalin.mobilego.Loopback.readAll;
import static com.cydalin.mobilego.SessionClient.items;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

/** ns=file through a session, the file bytes on the data port. */
@RunWith(RobolectricTestRunner.class)
public class FileCmdManagerSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /** Sends an iq with a chosen id, so that the second answer to it can be awaited too. */
    private void send(String id, String type, String body) throws Exception {
        session.send("<iq type=\"" + type + "\" id=\"" + id + "\"><query ns=\"file\">" + body + "</query></iq>");
    }

    @Test
    public void writesAFileThroughTheDataPortAndReadsItBack() throws Exception {
        int port = freePort();
        byte[] data = new byte[30000];
        new Random(3).nextBytes(data);
        String path = new File(tmp.getRoot(), "up.bin").getPath();
        String at = "<path>" + path + "</path><port>" + port + "</port>";
        session.set("file", "bind", "<port>" + port + "</port>");

        send("w", "set", "<action>write</action>" + at + "<length>" + data.length + "</length>");
        try (Socket pc = connect(port)) {
            pc.getOutputStream().write(data);
            session.reply("w");
            assertEquals("0", text(session.reply("w"), "process"));
        }
        assertArrayEquals(data, Files.readAllBytes(new File(path).toPath()));

        try (Socket pc = connect(port)) {
            send("r", "get", "<action>read</action>" + at);
            assertEquals(String.valueOf(data.length), text(session.reply("r"), "process"));
            assertArrayEquals(data, readAll(pc.getInputStream()));
        }
    }

    @Test
    public void createsListsHashesRenamesAndDeletes() throws Exception {
        String dir = tmp.getRoot().getPath();
        session.set("file", "create", "<path>" + dir + "/d</path><isdir>true</isdir>");
        session.set("file", "create", "<path>" + dir + "/d/n.txt</path>");
        assertEquals("n.txt", text(session.get("file", "<action>dir</action><path>" + dir + "/d</path>"), "name"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e",
                text(session.get("file", "<action>md5</action><path>" + dir + "/d/n.txt</path>"), "exist"));

        session.set("file", "rename", "<path>" + dir + "/d/n.txt</path><newname>m.txt</newname>");
        Element prop = session.get("file", "<action>prop</action><path>" + dir + "/d/m.txt</path>");
        assertEquals("true", text(prop, "isexists"));
        assertEquals("false", text(prop, "isdir"));

        session.set("file", "del", "<path>" + dir + "/d</path>");
        assertFalse(new File(dir, "d").exists());
        Element again = session.set("file", "del", "<path>" + dir + "/d</path>");
        assertEquals("9", items(again, "error").get(0).getAttribute("code"));
    }

    @Test
    public void copiesAndMovesAFile() throws Exception {
        File src = tmp.newFile("s.txt");
        Files.write(src.toPath(), "hello".getBytes("UTF-8"));
        File copy = new File(tmp.getRoot(), "c.txt");
        File moved = new File(tmp.getRoot(), "m.txt");

        session.set("file", "copy", "<file><srcpath>" + src + "</srcpath><destpath>" + copy + "</destpath></file>");
        session.set("file", "move", "<file><srcpath>" + copy + "</srcpath><destpath>" + moved + "</destpath></file>");

        assertEquals("hello", new String(Files.readAllBytes(moved.toPath()), "UTF-8"));
        assertFalse(copy.exists());
        assertEquals("hello", new String(Files.readAllBytes(src.toPath()), "UTF-8"));
    }

    @Test
    public void answersACopyOrMoveIntoAMissingFolderOnceWithAnError() throws Exception {
        File src = tmp.newFile("s.txt");
        String file = "<file><srcpath>" + src + "</srcpath><destpath>" + tmp.getRoot() + "/none/d.txt</destpath></file>";
        assertEquals("4", items(session.set("file", "copy", file), "error").get(0).getAttribute("code"));
        send("m", "set", "<action>move</action>" + file);
        assertEquals("4", items(session.reply("m"), "error").get(0).getAttribute("code"));
        send("p", "get", "<action>prop</action><path>" + src + "</path>");
        assertEquals("p", session.next().getAttribute("id"));
    }

    @Test
    public void terminatesWithoutAPathAfterAWrite() throws Exception {
        int port = freePort();
        session.set("file", "bind", "<port>" + port + "</port>");
        send("w", "set", "<action>write</action><path>" + tmp.getRoot() + "/up.bin</path><port>" + port + "</port><length>1</length>");
        try (Socket pc = connect(port)) {
            pc.getOutputStream().write(1);
            session.reply("w");
            session.reply("w");
        }
        assertEquals("response", session.set("file", "terminate", "<operation>write</operation><port>" + port + "</port>")
                .getAttribute("type"));
    }

    @Test
    public void pagesAndSearchesADirectory() throws Exception {
        Files.write(new File(tmp.getRoot(), "needle.txt").toPath(), new byte[1]);
        Element page = session.request("get", "<query ns=\"file\" param=\"1|0|1|10\"><action>dir</action><path>"
                + tmp.getRoot() + "</path></query>");
        assertEquals("needle.txt", text(page, "name"));
        Element found = session.request("get", "<query ns=\"file\" param=\"1|0|1|10\"><action>search</action><path>"
                + tmp.getRoot() + "</path><searchvalue>needle</searchvalue></query>");
        org.junit.Assert.assertTrue(found.getTextContent().contains("needle.txt"));
    }

    @Test
    public void announcesAReceivedFileStopsWipingAndReverts() throws Exception {
        File got = tmp.newFile("got.txt");
        session.set("file", "receivefile", "<path>" + got + "</path>");
        boolean told = false;
        for (android.content.Intent i : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getBroadcastIntents()) {
            told |= "com.cydalin.mobilego.receive.file".equals(i.getAction()) && got.getPath().equals(i.getStringExtra("path"));
        }
        org.junit.Assert.assertTrue(told);
        assertEquals("response", session.set("file", "stopwipedata", "").getAttribute("type"));
        assertEquals("response", session.set("file", "revert", "").getAttribute("type"));
        assertEquals("android.settings.PRIVACY_SETTINGS", org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
