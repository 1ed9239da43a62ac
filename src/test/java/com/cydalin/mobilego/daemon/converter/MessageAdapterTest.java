package com.cydalin.mobilego.daemon.converter;

import static org.junit.Assert.assertEquals;

import com.cydalin.mobilego.daemon.cmd.command.ActionCommand;
import com.cydalin.mobilego.daemon.cmd.command.MessageType;
import com.cydalin.mobilego.daemon.cmd.command.ResponseMessage;
import com.cydalin.mobilego.daemon.cmd.target.CommandType;
import com.cydalin.mobilego.daemon.target.ConfirmInfo;
import com.cydalin.mobilego.daemon.target.Syncer;
import com.thoughtworks.xstream.XStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Pushes written and client messages read by MessageAdapter through XStream, set up as
 * XmlConverter sets it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageAdapterTest {

    private static XStream xstream() {
        return ConverterXml.xstream("msg", ResponseMessage.class, new MessageAdapter());
    }

    private static ResponseMessage parse(String xml) {
        return (ResponseMessage) ConverterXml.read(xstream(), xml);
    }

    @Test
    public void notifyPushCarriesItsModel() {
        ResponseMessage push = new ResponseMessage();
        push.setType(MessageType.notify);
        ActionCommand command = new ActionCommand();
        command.setTarget(CommandType.confirmonphone);
        ConfirmInfo info = new ConfirmInfo();
        info.type = "1";
        command.setModel(info);
        push.setCommand(command);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        xstream().toXML(push, new OutputStreamWriter(out, StandardCharsets.UTF_8));

        assertEquals("<msg type=\"notify\"><body ns=\"confirmonphone\"><confirmonphone><type>1</type>"
                + "</confirmonphone></body></msg>", out.toString().replaceAll(">\\s+<", "><"));
    }

    @Test
    public void pcInfoIsReadIntoTheCommand() {
        ResponseMessage message = parse("<msg type=\"notify\" id=\"1\"><body ns=\"pcinfo\"><pcinfo>"
                + "<ip>10.0.0.2</ip><name>desk</name><sys>win</sys><unique>u</unique><type>1</type>"
                + "</pcinfo></body></msg>");

        assertEquals(MessageType.notify, message.getType());
        assertEquals("1", message.getId());
        ActionCommand command = (ActionCommand) message.getCommand();
        assertEquals(CommandType.pcinfo, command.getTarget());
        Syncer pc = (Syncer) command.getModel();
        assertEquals("10.0.0.2", pc.ip);
        assertEquals("desk", pc.name);
        assertEquals("win", pc.sys);
        assertEquals("u", pc.unique);
        assertEquals(1, pc.type);
    }
}
