package com.cydalin.mobilego.daemon.converter;

import com.cydalin.mobilego.daemon.cmd.CommandRouter;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.cmd.command.NullCommand;
import com.cydalin.mobilego.daemon.cmd.command.RequestMessage;
import com.cydalin.mobilego.daemon.cmd.command.ResponseMessage;
import com.cydalin.mobilego.daemon.util.MobileGoLog;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.io.naming.NoNameCoder;
import com.thoughtworks.xstream.io.xml.MXParserDriver;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class XmlConverter {

    private CommandRouter sessionHandler;
    public boolean conversionFailed = false;
    private XStream xstream;

    public XmlConverter(CommandRouter sessionHandler) {
        this.sessionHandler = sessionHandler;
        init();
    }

    /**
     * An XStream that reads with a streaming pull parser, so a session is handled element by element
     * while it arrives, and writes names as given (no escaping of '_'), as the wire's tags such as
     * <ct_t> need. It allows the app's own types.
     */
    public static XStream newXStream() {
        XStream xstream = new XStream(new MXParserDriver(new NoNameCoder()));
        xstream.allowTypesByWildcard(new String[] {"com.cydalin.mobilego.**"});
        // The converters write their own nodes, so object references have no path to point to.
        xstream.setMode(XStream.NO_REFERENCES);
        return xstream;
    }

    /**
     * Each element name is bound to a type before its converter is registered.
     */
    protected void init() {
        if (xstream == null) {
            xstream = newXStream();
        }

        xstream.alias("session", NullCommand.class);
        SessionConverter sConverter = new SessionConverter();
        // With a null handler the session converter is still registered and fails when a session
        // is read.
        if (sessionHandler != null) {
            sConverter.setSessionHandler(sessionHandler);
        }

        xstream.registerConverter(sConverter);
        xstream.alias("iq", RequestMessage.class);
        xstream.registerConverter(new IqCommandSerializer());
        xstream.alias("msg", ResponseMessage.class);
        xstream.registerConverter(new MessageAdapter());
    }

    public void send(Message2 instance, OutputStream stream) {
        try {
            xstream.toXML(instance, new OutputStreamWriter(stream, StandardCharsets.UTF_8));
        } catch (Exception ex) {
            MobileGoLog.logException("Send XMLConverter.toXML", ex);
        }
    }

    public void receive(InputStream stream) {
        try {
            // Reset on every call, so the flag reflects only the latest receive.
            conversionFailed = false;
            xstream.fromXML(stream);
            MobileGoLog.verbose("XMLConverter::fromXML end");
        } catch (ConversionException ce) {
            conversionFailed = true;
            MobileGoLog.logException("XMLConverter::ConversionException", ce);
        } catch (Exception ex) {
            MobileGoLog.logException("XMLConverter::fromXML", ex);
        }
    }
}
