package com.cydalin.mobilego.daemon.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydalin.mobilego.daemon.cmd.CommandListener;
import com.cydalin.mobilego.daemon.cmd.CommandRouter;
import com.cydalin.mobilego.daemon.cmd.command.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A whole session read by XmlConverter and dispatched through the real CommandRouter and handlers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmlConverterTest {

    private final StringBuilder events = new StringBuilder();
    private final ByteArrayOutputStream replies = new ByteArrayOutputStream();

    @Test
    public void sessionOpensDispatchesAndClosesSkippingOddElements() {
        Application app = RuntimeEnvironment.getApplication();
        CommandRouter router = new CommandRouter(app);
        XmlConverter converter = new XmlConverter(router);
        router.setListener(new CommandListener() {
            public void close() { events.append("close;"); }
            public void writeMessage(Message2 m) { converter.send(m, replies); }
            public void writePair(String type, String payload) { events.append("open " + type + " " + payload + ";"); }
        });
        router.initHandlers();

        converter.receive(new ByteArrayInputStream(("<session connectmode=\"USB\" product=\"pc\">\n"
                + "<hello><world/></hello>\n"
                + "<iq type=\"set\" id=\"19\"><query ns=\"contact\"/></iq>\n"
                + "<iq type=\"get\" id=\"20\"><query ns=\"contact\"><action>length</action></query></iq>\n"
                + "</session>\n").getBytes(StandardCharsets.UTF_8)));

        assertEquals("open USB pc;close;", events.toString());
        String out = new String(replies.toByteArray(), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
        assertTrue(out, out.contains(
                "<iq type=\"error\" id=\"19\"><error ns=\"contact\">NoActionException:no action found!</error></iq>"));
        assertTrue(out, out.contains("<iq type=\"response\" id=\"20\"><response ns=\"contact\">"));
    }
}
