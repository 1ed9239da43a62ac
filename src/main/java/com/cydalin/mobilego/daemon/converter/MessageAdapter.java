package com.cydalin.mobilego.daemon.converter;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.cmd.command.ActionCommand;
import com.cydalin.mobilego.daemon.cmd.command.Command;
import com.cydalin.mobilego.daemon.cmd.command.MessageType;
import com.cydalin.mobilego.daemon.cmd.command.ResponseMessage;
import com.cydalin.mobilego.daemon.cmd.command.TargetCommand;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.SmsMessage2;
import com.cydalin.mobilego.daemon.target.Syncer;

/**
 * Converts ResponseMessage; only notify messages carry a written body.
 */
public class MessageAdapter extends BaseConverter {

    @Override
    public void a(Object object, c writer, h context) {
        ResponseMessage reply = (ResponseMessage)object;

        // type is written as an attribute before id, so it must stay ahead of any child element.
        writer.a("type", reply.getType().name());

        if (reply.getText() != null) {
            writer.a("id", reply.getText());
        }

        if (reply.getType() == MessageType.notify) {
            // A notify body is cast to ActionCommand; any other body type throws
            // ClassCastException.
            ActionCommand command = (ActionCommand)reply.getCommand();
            writeCommandBody(command, writer, context);
        }
    }

    /**
     * Writes "body" with an "ns" attribute, an optional action element, then the device model
     * using a converter chosen by target.
     */
    private void writeCommandBody(ActionCommand command, c writer, h context) {
        writer.a("body");
        writer.a("ns", command.getTarget().name());
        if (command.getAction() != null) {
            writer.a("action");
            writer.b(command.getAction().name());
            writer.a();
        }
        Model model = command.getDevice();
        if (model != null) {
            // Targets not listed here write the body without the model; a fresh converter is
            // created per write rather than taken from AdapterHolder.
            switch (command.getTarget()) {
                case sms:
                    context.a(model, new MessageConverter());
                    break;
                case calllog:
                    context.a(model, new CallLogAdapter());
                    break;
                case storageinfo:
                    context.a(model, new StorageInfoConverter());
                    break;
                case battery:
                    context.a(model, new BatteryInfoConverter());
                    break;
                case notify:
                    context.a(model, new NotifyAdapter());
                    break;
                case deviceinfo:
                    context.a(model, new DeviceInfoSerializer());
                    break;
                case screen:
                    context.a(model, new ScreenInfoConverter());
                    break;
                // Both package events share PackageAdapter, which picks the tag from
                // AppInfo.added.
                case packageadd:
                case packageremove:
                    context.a(model, new PackageAdapter());
                    break;
                case statistics:
                    context.a(model, new RecommendConverter());
                    break;
                case confirmonphone:
                    context.a(model, new ConfirmOnPhoneAdapter());
                    break;
                case mobilegoime_usestatus:
                case mobilegoime:
                    context.a(model, new ImeStatusSerializer());
                    break;
            }
        }
        writer.a();
    }

    @Override
    public Object a(b_2 reader, i context) {
        ResponseMessage reply = new ResponseMessage();
        // Attributes must be read before stepping into children.
        String messageType = reader.a("type");
        reply.setRawType(messageType);
        reply.setText(reader.a("id"));

        // An unknown type string leaves getType() as whatever setType produces; the switch below
        // would fail on null.
        MessageType type = reply.getType();

        while (reader.a()) {
            reader.b();
            String name = reader.d();
            if ("body".equals(name)) {
                Command command = null;
                switch (type) {
                    case chat:
                        // Chat bodies are read only when the reader reports more than one, other
                        // bodies when more than zero; otherwise the body is set to null.
                        if (reader.f() > 1)
                            command = readChatBody(reader, context);
                        break;
                    default:
                        if (reader.f() > 0)
                            command = readCommandBody(reader, context);
                        break;
                }
                reply.setCommand(command);
            }
            reader.c();
        }

        return reply;
    }

    /**
     * Builds a TargetCommand from ns, from and to; from is stored as the path and to as the name.
     */
    protected Command readChatBody(b_2 reader, i context) {
        TargetCommand command = new TargetCommand();
        command.setRawTarget(reader.a("ns"));
        command.setPath(reader.a("from"));
        command.setName(reader.a("to"));

        while (reader.a()) {
            reader.b();
            String name = reader.d();
            Object model;
            // Only an "sms" child produces a model; if several appear, the last one wins.
            if ("sms".equals(name)) {
                model = context.a(null, SmsMessage2.class, new MessageConverter());
            } else {
                model = null;
            }
            if (model != null)
                command.setTarget((Model) model);
            reader.c();
        }

        return command;
    }

    /**
     * Reads only a "pcinfo" child into a Syncer; this duplicates PcInfoAdapter's parsing.
     */
    private Command readCommandBody(b_2 reader, i context) {
        ActionCommand command = new ActionCommand();
        command.setRawTarget(reader.a("ns"));
        while (reader.a()) {
            reader.b();
            String name = reader.d();
            if ("pcinfo".equals(name)) {
                Syncer pc = new Syncer();
                while (reader.a()) {
                    reader.b();
                    String tag = reader.d();
                    if ("ip".equals(tag)) {
                        pc.ip = reader.e();
                    } else if ("name".equals(tag)) {
                        pc.name = reader.e();
                    } else if ("sys".equals(tag)) {
                        pc.sys = reader.e();
                    } else if ("unique".equals(tag)) {
                        pc.unique = reader.e();
                    }  else if ("type".equals(tag)) {
                        // A non-numeric type throws NumberFormatException out of the whole read.
                        pc.type = Integer.parseInt(reader.e());
                    }
                    reader.c();
                }
                command.setDevice(pc);
            }
            reader.c();
        }
        return command;
    }

    @Override
    public boolean a(Class type) {
        // Exact class match, so subclasses of ResponseMessage are not handled.
        return type == ResponseMessage.class;
    }
}
