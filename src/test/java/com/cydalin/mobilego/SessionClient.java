package com.cydalin.mobilego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.cydalin.mobilego.stand.PhoneProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ServiceController;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A PC client for the session tests: starts the daemon (DaemonHost) on a free port with the provider stand-in,
 * opens `<session>` over a loopback socket, sends requests and reads the reply elements; at the end it closes the
 * session and waits until the service stops.
 */
public class SessionClient extends ExternalResource {
    public PhoneProvider phone;
    public ServiceController<DaemonService> service;
    /** The `<msg>` pushes read so far. */
    public final List<Element> pushes = new ArrayList<Element>();
    private Socket socket;
    private InputStream in;
    private OutputStream out;
    private final StringBuilder buffer = new StringBuilder();
    private int nextId = 1;
    private boolean closed;

    @Override
    protected void before() throws Exception {
        phone = DaemonHost.registerPhone();
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        service = DaemonHost.start(new Intent().putExtra("NetworkPort", port));
        long end = System.currentTimeMillis() + 10000;
        while (socket == null) {
            try {
                socket = new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (java.io.IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(20);
            }
        }
        socket.setSoTimeout(20);
        in = socket.getInputStream();
        out = socket.getOutputStream();
        send("<session connectmode=\"USB\" product=\"pc\">");
        assertEquals("<session>", readUntil("<session>\n").trim());
    }

    @Override
    protected void after() {
        try {
            if (!closed) {
                close();
            }
            socket.close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Ends the session as a client does and checks that the daemon closes it and its service stops. */
    public void close() throws Exception {
        send("</session>");
        readEnd();
        assertTrue("the service did not stop", DaemonHost.runUntilStopped(service, 10000));
    }

    /** Reads the daemon's `</session>`; the elements before it are kept in {@link #pushes}. */
    public void readEnd() throws Exception {
        closed = true;
        long end = System.currentTimeMillis() + 15000;
        while (!buffer.toString().trim().startsWith("</session>")) {
            if (elementLength() > 0) {
                pushes.add(next());
            } else if (!read(end)) {
                fail("waited for </session> but read: " + buffer);
            }
        }
    }

    public void send(String xml) throws Exception {
        out.write(xml.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Sends `<iq type=T id=N><query ns=NS>body</query></iq>` and returns the reply `<iq>` with id N. */
    public Element request(String type, String ns, String body) throws Exception {
        return request(type, "<query ns=\"" + ns + "\">" + body + "</query>");
    }

    public Element get(String ns, String body) throws Exception {
        return request("get", ns, body);
    }

    public Element set(String ns, String action, String items) throws Exception {
        return request("set", ns, "<action>" + action + "</action>" + items);
    }

    public Element request(String type, String query) throws Exception {
        String id = String.valueOf(nextId++);
        send("<iq type=\"" + type + "\" id=\"" + id + "\">" + query + "</iq>");
        return reply(id);
    }

    /** The next `<iq>` with this id; pushes read on the way are kept in {@link #pushes}. */
    public Element reply(String id) throws Exception {
        while (true) {
            Element e = next();
            if ("msg".equals(e.getTagName())) {
                pushes.add(e);
            } else if (id.equals(e.getAttribute("id"))) {
                return e;
            }
        }
    }

    /** The first push whose body has this ns, waiting for it if none has come yet. */
    public Element push(String ns) throws Exception {
        while (true) {
            for (Element e : pushes) {
                if (ns.equals(child(e, "body").getAttribute("ns"))) {
                    pushes.remove(e);
                    return e;
                }
            }
            Element e = next();
            if ("msg".equals(e.getTagName())) {
                pushes.add(e);
            }
        }
    }

    /** Reads the next whole element the daemon writes, giving the phone its turns while it waits. */
    public Element next() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            int len = elementLength();
            if (len > 0) {
                String xml = buffer.substring(0, len);
                buffer.delete(0, len);
                return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            }
            if (!read(end)) {
                fail("no reply; read so far: " + buffer);
            }
        }
    }

    private String readUntil(String text) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (buffer.indexOf(text) < 0) {
            if (!read(end)) {
                fail("waited for " + text + " but read: " + buffer);
            }
        }
        int at = buffer.indexOf(text) + text.length();
        String got = buffer.substring(0, at);
        buffer.delete(0, at);
        return got.substring(got.length() - text.length());
    }

    private boolean read(long end) throws Exception {
        byte[] bytes = new byte[8192];
        while (System.currentTimeMillis() < end) {
            try {
                int n = in.read(bytes);
                if (n < 0) {
                    return false;
                }
                buffer.append(new String(bytes, 0, n, StandardCharsets.UTF_8));
                return true;
            } catch (SocketTimeoutException e) {
                DaemonHost.turn();
            }
        }
        return false;
    }

    /** The length of the first whole element in the buffer (leading white space included), or 0. */
    private int elementLength() {
        int depth = 0;
        int i = 0;
        while ((i = buffer.indexOf("<", i)) >= 0) {
            int close = buffer.indexOf(">", i);
            if (close < 0) {
                return 0;
            }
            char c = buffer.charAt(i + 1);
            if (c == '/') {
                depth--;
            } else if (c != '?' && c != '!' && buffer.charAt(close - 1) != '/') {
                depth++;
            }
            i = close + 1;
            if (depth == 0 && c != '?' && c != '!') {
                return i;
            }
        }
        return 0;
    }

    /** The first child element of e with this tag (any depth), or null. */
    public static Element child(Element e, String tag) {
        NodeList list = e.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    /** The elements of the reply's `<response>` (or `<error>`/`<body>`) with this tag, at any depth. */
    public static List<Element> items(Element reply, String tag) {
        List<Element> found = new ArrayList<Element>();
        NodeList list = reply.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) {
            found.add((Element) list.item(i));
        }
        return found;
    }

    /** The text of the first element with this tag under e, or null. */
    public static String text(Element e, String tag) {
        Element c = child(e, tag);
        return c == null ? null : c.getTextContent();
    }
}
