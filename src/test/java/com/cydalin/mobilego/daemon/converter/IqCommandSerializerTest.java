package com.cydalin.mobilego.daemon.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.ListCommand;
import com.cydalin.mobilego.daemon.cmd.command.MessageType;
import com.cydalin.mobilego.daemon.cmd.command.RequestMessage;
import com.cydalin.mobilego.daemon.cmd.target.CommandType;
import com.cydalin.mobilego.daemon.target.BlockedInfo;
import com.cydalin.mobilego.daemon.target.ContactGroup;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.NotifyData;
import com.thoughtworks.xstream.XStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Requests parsed and replies written by IqCommandSerializer through XStream, set up as
 * XmlConverter sets it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IqCommandSerializerTest {

    private static XStream xstream() {
        return ConverterXml.xstream("iq", RequestMessage.class, new IqCommandSerializer());
    }

    private static RequestMessage parse(String xml) {
        return (RequestMessage) ConverterXml.read(xstream(), xml);
    }

    private static String write(RequestMessage message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        xstream().toXML(message, new OutputStreamWriter(out, StandardCharsets.UTF_8));
        return new String(out.toByteArray(), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
    }

    @Test
    public void requestArgumentsReachTheGettersTheHandlersRead() {
        RequestMessage request = parse("<iq type=\"set\" id=\"17\"><query ns=\"filestream\" param=\"2,10\">"
                + "<action>write</action><path>/sdcard/a.txt</path><length>1234</length><port>5000</port>"
                + "<operation>read</operation><uid>42</uid><isdir>true</isdir><haschild>1</haschild>"
                + "<searchvalue>abc</searchvalue><newname>b.txt</newname><mediatype>image</mediatype>"
                + "<width>96</width><height>64</height></query></iq>");

        assertEquals(MessageType.set, request.getType());
        assertEquals("17", request.getId());
        ArgsCommand command = (ArgsCommand) request.getCommand();
        assertEquals(CommandType.filestream, command.getTarget());
        assertEquals("2,10", command.getExtra());
        CommandArgs args = command.getArgs();
        assertEquals(Action.write, args.getAction());
        assertEquals("/sdcard/a.txt", args.getName());
        assertEquals("/sdcard/a.txt", args.getPath());
        assertEquals(1234L, args.getSize());
        assertEquals(5000, args.getPort());
        assertEquals(Action.read, args.getOperation());
        assertEquals("42", args.getUid());
        assertTrue(args.isDir());
        assertEquals("1", args.getHasChild());
        assertEquals("abc", args.getSearchValue());
        assertEquals("b.txt", args.getNewName());
        assertEquals("image", args.getMediaType());
        assertEquals("96", args.getWidth());
        assertEquals("64", args.getHeight());
    }

    @Test
    public void itemsAreReadWithTheirConvertersAndUnknownChildrenSkipped() {
        RequestMessage request = parse("<iq type=\"set\" id=\"3\"><query ns=\"contactgroup\">"
                + "<action>add</action><junk><deep>x</deep></junk>"
                + "<contactgroup id=\"9\"><name>Friends</name></contactgroup>"
                + "<blocked id=\"4\"><originalnumber>555</originalnumber></blocked></query></iq>");

        Model[] targets = ((ArgsCommand) request.getCommand()).getTargets();
        assertEquals(2, targets.length);
        assertEquals("9", ((ContactGroup) targets[0]).getId());
        assertEquals("Friends", ((ContactGroup) targets[0]).name);
        assertEquals("555", ((BlockedInfo) targets[1]).originalNumber);
    }

    @Test
    public void argumentsWithoutAValidActionAreDropped() {
        RequestMessage request = parse("<iq type=\"get\" id=\"5\"><query ns=\"file\"><path>/x</path></query></iq>");

        assertEquals(null, ((ArgsCommand) request.getCommand()).getArgs());
    }

    @Test
    public void responseCarriesIdNamespaceArgsAndItems() {
        RequestMessage reply = new RequestMessage();
        reply.setType(MessageType.response);
        reply.setId("7");
        ListCommand list = new ListCommand();
        list.setTarget(CommandType.contactgroup);
        CommandArgs args = new CommandArgs();
        args.setFileSize("3");
        list.setArgs(args);
        ContactGroup group = new ContactGroup();
        group.setId("9");
        group.name = "Amis é";
        list.setTargets(new Model[] {group});
        reply.setCommand(list);

        assertEquals("<iq type=\"response\" id=\"7\"><response ns=\"contactgroup\"><process>3</process><isrunning>false</isrunning>"
                + "<contactgroup id=\"9\"><name>Amis é</name></contactgroup></response></iq>", write(reply));
    }

    @Test
    public void notifyResponseWritesEachTargetOnce() {
        RequestMessage reply = new RequestMessage();
        reply.setType(MessageType.response);
        reply.setId("8");
        ListCommand list = new ListCommand();
        list.setTarget(CommandType.notify);
        NotifyData data = new NotifyData();
        data.title = "Hi";
        list.setTargets(new Model[] {data});
        reply.setCommand(list);

        assertEquals("<iq type=\"response\" id=\"8\"><response ns=\"notify\"><notify><title>Hi</title><time>0</time></notify></response></iq>",
                write(reply));
    }
}
