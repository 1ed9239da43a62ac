/*
 * Reads and writes two shapes. An sms element maps onto SmsMessage2, with optional pdu headers and
 * a parts list of MMS parts; any other element is read as a thread Event. Unmarshal branches on
 * the current node name and reads the id and state attributes before the children. Marshal
 * branches on the runtime type and writes the same tags, plus outbound-only fields such as name,
 * msgcount and unreadcount. readPdu and readPart each walk the children of the element the reader
 * is on, so callers must move down into pdu or part first.
 */
package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.target.ChangeRecord;
import com.cydalin.mobilego.daemon.target.Event;
import com.cydalin.mobilego.daemon.target.MmsHeaders;
import com.cydalin.mobilego.daemon.target.MmsPart;
import com.cydalin.mobilego.daemon.target.SmsMessage2;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Converter for SMS/MMS messages and message threads.
 */
public class MessageConverter extends BaseConverter {

    @Override
    public boolean canConvert(Class type)
    {
        // Both types use this one converter; marshal and unmarshal pick their branch themselves.
        return SmsMessage2.class.isAssignableFrom(type) || Event.class.isAssignableFrom(type);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
    {
        String nodeName = reader.getNodeName();
        ChangeRecord message;
        // The list is assigned to the message only when at least one part child is read.
        List<MmsPart> parts = new ArrayList<MmsPart>();
        if ("sms".equals(nodeName))
        {
            SmsMessage2 smsMessage = new SmsMessage2();
            message = smsMessage;
            // Attributes must be read while the reader is still on the sms element, before
            // moveDown.
            readIdState(reader, smsMessage);

            while (reader.hasMoreChildren()) {
                reader.moveDown();
                String name = reader.getNodeName();
                String value = reader.getValue();

                // For pdu and parts the reader sits on that element, so readPdu or the inner loop
                // walks its children, and the moveUp at the end of this loop leaves it.
                if ("type".equals(name)) smsMessage.type = value;
                else if ("threadid".equals(name)) smsMessage.threadId = value;
                else if ("number".equals(name)) smsMessage.address = value;
                else if ("time".equals(name)) smsMessage.date = value;
                else if ("read".equals(name)) smsMessage.read = value;
                else if ("content".equals(name)) smsMessage.body = value;
                else if ("locked".equals(name)) smsMessage.locked = value;
                else if ("subject".equals(name)) smsMessage.subject = value;
                else if ("pdu".equals(name))
                    smsMessage.pdu = readPdu(reader);
                else if ("parts".equals(name)) {
                    MmsPart part;
                    // Steps through the children of parts and hands each part element to readPart;
                    // each inner moveUp returns to parts, so the outer moveUp leaves parts itself.
                    while (reader.hasMoreChildren()) {
                        reader.moveDown();
                        String tag = reader.getNodeName();
                        reader.getValue();
                        if ("part".equals(tag)){
                            part = readPart(reader);
                            parts.add(part);
                            // Assigning the same list each time is harmless; it ends up holding
                            // every part in document order.
                            smsMessage.parts = parts;
                        }
                        reader.moveUp();
                    }
                }
                reader.moveUp();
            }
        }
        else
        {
            // Any node name other than sms, not only thread, is read as an Event.
            Event thread = new Event();
            message = thread;

            readIdState(reader, thread);
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                String name = reader.getNodeName();
                String value = reader.getValue();

                // Only number and dellock are read, with dellock going to the locked field; other
                // thread tags such as msgcount are ignored on read.
                if ("number".equals(name)) thread.address = value;
                else if ("dellock".equals(name)) thread.locked = value;

                reader.moveUp();
            }
        }

        return message;
    }

    /**
     * Read pdu element
     */
    public MmsHeaders readPdu(HierarchicalStreamReader reader)
    {
        reader.getNodeName();
        MmsHeaders mmsHeaders = new MmsHeaders();

        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            String value = reader.getValue();

            // Each short tag maps one-to-one to a header field, and marshal writes the same names,
            // so the two lists must change together.
            if ("exp".equals(name)) mmsHeaders.expiry = value;
            else if ("m_cls".equals(name)) mmsHeaders.messageClass = value;
            else if ("m_type".equals(name)) mmsHeaders.messageType = value;
            else if ("v".equals(name)) mmsHeaders.version = value;
            else if ("m_size".equals(name)) mmsHeaders.messageSize = value;
            else if ("pri".equals(name)) mmsHeaders.priority = value;
            else if ("rr".equals(name)) mmsHeaders.readReport = value;
            else if ("d_rpt".equals(name)) mmsHeaders.deliveryReport = value;
            else if ("seen".equals(name)) mmsHeaders.seen = value;
            else if ("ct_t".equals(name)) mmsHeaders.contentType = value;
            else if ("sub".equals(name)) mmsHeaders.subject = value;
            else if ("sub_cs".equals(name)) mmsHeaders.subjectCharset = value;

            reader.moveUp();
        }

        return mmsHeaders;
    }

    /**
     * Read mms part element
     */
    public MmsPart readPart(HierarchicalStreamReader reader)
    {
        reader.getNodeName();
        MmsPart part = new MmsPart();

        while (reader.hasMoreChildren()) {
            reader.moveDown();
            String name = reader.getNodeName();
            String value = reader.getValue();

            // These tags match the ones marshal writes for each part; unknown tags are skipped.
            if ("id".equals(name)) part.id = value;
            else if ("name".equals(name)) part.name = value;
            else if ("data".equals(name)) part.dataPath = value;
            else if ("ct".equals(name)) part.contentType = value;
            else if ("text".equals(name)) part.text = value;
            else if ("fn".equals(name)) part.fileName = value;
            else if ("cid".equals(name)) part.contentId = value;
            else if ("cl".equals(name)) part.contentLocation = value;
            else if ("chset".equals(name)) part.charset = value;

            reader.moveUp();
        }

        return part;
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
    {
        SmsMessage2 message;
        Event thread;
        // Anything that is not an SmsMessage2 is cast to Event, so any other type throws
        // ClassCastException.
        if (source instanceof SmsMessage2)
        {
            message = (SmsMessage2)source;

            writer.startNode("sms");

            // Identity attributes go first, while the sms element is open and still has no
            // children.
            writeIdentityState(message, writer);
            writeField("name", message.displayName, writer);
            writeField("contactid", message.contactId, writer);

            writeField("type", message.type, writer);
            writeField("threadid", message.threadId, writer);
            writeField("number", message.address, writer);
            writeField("contactid", message.person, writer);
            writeField("time", message.date, writer);
            writeField("read", message.read, writer);
            writeField("content", message.body, writer);
            writeField("locked", message.locked, writer);
            writeField("subject", message.subject, writer);

            // The pdu element is written only when headers exist, and each header inside it is
            // still skipped when null or blank.
            if (message.pdu != null)
            {
                writer.startNode("pdu");
                writeField("exp", message.pdu.expiry, writer);
                writeField("m_cls", message.pdu.messageClass, writer);
                writeField("m_type", message.pdu.messageType, writer);
                writeField("v", message.pdu.version, writer);
                writeField("m_size", message.pdu.messageSize, writer);
                writeField("pri", message.pdu.priority, writer);
                writeField("rr", message.pdu.readReport, writer);
                writeField("d_rpt", message.pdu.deliveryReport, writer);
                writeField("seen", message.pdu.seen, writer);
                writeField("ct_t", message.pdu.contentType, writer);
                writeField("sub", message.pdu.subject, writer);
                writeField("sub_cs", message.pdu.subjectCharset, writer);

                writer.endNode();
            }

            // An empty list writes no parts element, which matches unmarshal leaving parts unset
            // when none are read.
            if (message.parts != null && message.parts.size() > 0)
            {
                writer.startNode("parts");
                for(MmsPart part : (List<MmsPart>) message.parts)
                {
                    writer.startNode("part");

                    writeField("id", part.id, writer);
                    writeField("name", part.name, writer);
                    writeField("data", part.dataPath, writer);
                    writeField("ct", part.contentType, writer);
                    writeField("text", part.text, writer);
                    writeField("fn", part.fileName, writer);
                    writeField("cid", part.contentId, writer);
                    writeField("cl", part.contentLocation, writer);
                    writeField("chset", part.charset, writer);
                    writer.endNode();
                }
                writer.endNode();
            }
        }
        else
        {
            thread = (Event)source;

            writer.startNode("thread");

            writeIdentityState(thread, writer);

            writeField("msgcount", thread.messageCount, writer);
            writeField("snippet", thread.snippet, writer);
            writeField("time", thread.date, writer);
            writeField("number", thread.address, writer);
            writeField("read", thread.read, writer);
            writeField("unreadcount", thread.unreadCount, writer);
        }

        // Closes whichever of sms or thread was opened above, so each branch opens exactly one top
        // element.
        writer.endNode();
    }

}
