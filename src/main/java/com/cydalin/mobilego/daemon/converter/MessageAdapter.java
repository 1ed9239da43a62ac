/*
 * Reads and writes ResponseMessage objects as the attributes and body of the current element.
 * Writing sets a type attribute and an optional id attribute, then writes a body only for notify
 * messages; that body's model goes to a converter picked by the command's target. Reading takes
 * type and id from the attributes, then parses each body child. A chat body becomes a
 * TargetCommand that may hold an sms model; a body for any other type becomes an ActionCommand
 * that may hold a pcinfo model.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.cmd.command.ActionCommand;
import com.cydalin.mobilego.daemon.cmd.command.Command;
import com.cydalin.mobilego.daemon.cmd.command.MessageType;
import com.cydalin.mobilego.daemon.cmd.command.ResponseMessage;
import com.cydalin.mobilego.daemon.cmd.command.TargetCommand;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.SmsMessage2;
import com.cydalin.mobilego.daemon.target.Syncer;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

public class MessageAdapter extends BaseConverter {

    @Override
    public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
        ResponseMessage reply = (ResponseMessage)object;

        // Attributes are added before any child node, because they belong to the element the
        // caller has already opened.
        writer.addAttribute("type", reply.getType().name());

        if (reply.getId() != null) {
            writer.addAttribute("id", reply.getId());
        }

        // Only notify messages get a body. Their command must be an ActionCommand, or the cast
        // throws ClassCastException.
        if (reply.getType() == MessageType.notify) {
            ActionCommand command = (ActionCommand)reply.getCommand();
            writeCommandBody(command, writer, context);
        }
    }

    /**
     * Writes "body" with an "ns" attribute, an optional action element, then the model
     * using a converter chosen by target.
     */
    private void writeCommandBody(ActionCommand command, HierarchicalStreamWriter writer, MarshallingContext context) {
        writer.startNode("body");
        writer.addAttribute("ns", command.getTarget().name());
        if (command.getAction() != null) {
            writer.startNode("action");
            writer.setValue(command.getAction().name());
            writer.endNode();
        }
        Model model = command.getModel();
        if (model != null) {
            // Each case passes a newly built converter to convertAnother, so that converter writes
            // the model instead of one looked up from the XStream registry. A target with no case
            // here still gets body and action, but its model is left out.
            switch (command.getTarget()) {
                case sms:
                    context.convertAnother(model, new MessageConverter());
                    break;
                case calllog:
                    context.convertAnother(model, new CallLogAdapter());
                    break;
                case storageinfo:
                    context.convertAnother(model, new StorageInfoConverter());
                    break;
                case battery:
                    context.convertAnother(model, new BatteryInfoConverter());
                    break;
                case notify:
                    context.convertAnother(model, new NotifyAdapter());
                    break;
                case deviceinfo:
                    context.convertAnother(model, new DeviceInfoSerializer());
                    break;
                case screen:
                    context.convertAnother(model, new ScreenInfoConverter());
                    break;
                // packageadd and packageremove share PackageAdapter, which picks the element name
                // from the model's added flag, not from the target.
                case packageadd:
                case packageremove:
                    context.convertAnother(model, new PackageAdapter());
                    break;
                case statistics:
                    context.convertAnother(model, new RecommendConverter());
                    break;
                case confirmonphone:
                    context.convertAnother(model, new ConfirmOnPhoneAdapter());
                    break;
                case mobilegoime_usestatus:
                case mobilegoime:
                    context.convertAnother(model, new ImeStatusSerializer());
                    break;
            }
        }
        writer.endNode();
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ResponseMessage reply = new ResponseMessage();
        String messageType = reader.getAttribute("type");
        reply.setRawType(messageType);
        reply.setId(reader.getAttribute("id"));

        // type is read back through getType after setRawType, so it is whatever ResponseMessage
        // derives from the raw attribute text.
        MessageType type = reply.getType();

        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            // Children other than body are stepped over. If several body children appear, the last
            // one's command wins, and a body with too few attributes sets the command to null.
            if ("body".equals(name)) {
                Command command = null;
                switch (type) {
                    case chat:
                        // A chat body is parsed only when it has at least two attributes, for
                        // example ns and from; with one or none, command stays null.
                        if (reader.getAttributeCount() > 1)
                            command = readChatBody(reader, context);
                        break;
                    default:
                        // Every other type needs at least one attribute before its body is parsed.
                        if (reader.getAttributeCount() > 0)
                            command = readCommandBody(reader, context);
                        break;
                }
                reply.setCommand(command);
            }
            reader.moveUp();
        }

        return reply;
    }

    protected Command readChatBody(HierarchicalStreamReader reader, UnmarshallingContext context) {
        TargetCommand command = new TargetCommand();
        // The from attribute is stored in path and the to attribute in name.
        command.setRawTarget(reader.getAttribute("ns"));
        command.setPath(reader.getAttribute("from"));
        command.setName(reader.getAttribute("to"));

        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            Object model;
            // Only sms children are converted, into SmsMessage2 through a new MessageConverter.
            // Any other child gives null and leaves the model untouched, and a later sms child
            // replaces an earlier one.
            if ("sms".equals(name)) {
                model = context.convertAnother(null, SmsMessage2.class, new MessageConverter());
            } else {
                model = null;
            }
            if (model != null)
                command.setModel((Model) model);
            reader.moveUp();
        }

        return command;
    }

    private Command readCommandBody(HierarchicalStreamReader reader, UnmarshallingContext context) {
        ActionCommand command = new ActionCommand();
        command.setRawTarget(reader.getAttribute("ns"));
        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            // pcinfo is parsed here in place, with the same tags PcInfoAdapter reads. A type value
            // that is not a number makes Integer.parseInt throw NumberFormatException out of
            // unmarshal.
            if ("pcinfo".equals(name)) {
                Syncer pc = new Syncer();
                while (reader.hasMoreChildren()) {
                    reader.moveDown();
                    String tag = reader.getNodeName();
                    if ("ip".equals(tag)) {
                        pc.ip = reader.getValue();
                    } else if ("name".equals(tag)) {
                        pc.name = reader.getValue();
                    } else if ("sys".equals(tag)) {
                        pc.sys = reader.getValue();
                    } else if ("unique".equals(tag)) {
                        pc.unique = reader.getValue();
                    }  else if ("type".equals(tag)) {
                        pc.type = Integer.parseInt(reader.getValue());
                    }
                    reader.moveUp();
                }
                command.setModel(pc);
            }
            reader.moveUp();
        }
        return command;
    }

    @Override
    public boolean canConvert(Class type) {
        // Requires an exact class match, so subclasses of ResponseMessage are not accepted, unlike
        // the isAssignableFrom checks in the other converters.
        return type == ResponseMessage.class;
    }
}
