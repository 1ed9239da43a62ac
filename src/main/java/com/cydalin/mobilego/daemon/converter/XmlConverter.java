package com.cydalin.mobilego.daemon.converter;

import com.a.a.c_2;
import com.cydalin.mobilego.daemon.cmd.CommandRouter;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.cmd.command.NullCommand;
import com.cydalin.mobilego.daemon.cmd.command.RequestMessage;
import com.cydalin.mobilego.daemon.cmd.command.ResponseMessage;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import java.io.InputStream;
import java.io.OutputStream;

public class XmlConverter {

    private CommandRouter sessionHandler;
    public boolean conversionFailed = false;
    private c_2 converter;

    public XmlConverter(CommandRouter sessionHandler) {
        this.sessionHandler = sessionHandler;
        init();
    }

    /**
     * Each element name is bound to a type before its converter is registered.
     */
    protected void init() {
        if (converter == null) {
            converter = new c_2();
        }

        converter.a("session", NullCommand.class);
        SessionConverter sConverter = new SessionConverter();
        // With a null handler the session converter is still registered and fails when a session
        // is read.
        if (sessionHandler != null) {
            sConverter.setSessionHandler(sessionHandler);
        }

        converter.a(sConverter);
        converter.a("iq", RequestMessage.class);
        converter.a(new IqCommandSerializer());
        converter.a("msg", ResponseMessage.class);
        converter.a(new MessageAdapter());
    }

    public void send(Message2 instance, OutputStream stream) {
        try {
            converter.a(instance, stream);
        } catch (Exception ex) {
            MobileGoLog.logException("Send XMLConverter.toXML", ex);
        }
    }

    public void receive(InputStream stream) {
        try {
            // Reset on every call, so the flag reflects only the latest receive.
            conversionFailed = false;
            converter.a(stream);
            MobileGoLog.verbose("XMLConverter::fromXML end");
        } catch (com.a.a.a.a ce) {
            conversionFailed = true;
            MobileGoLog.logException("XMLConverter::ConversionException", ce);
        } catch (Exception ex) {
            MobileGoLog.logException("XMLConverter::fromXML", ex);
        }
    }
}
