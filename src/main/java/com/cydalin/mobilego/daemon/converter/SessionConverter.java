/*
 * Handles a whole session element by streaming through it. On the session node it passes the
 * connect mode and product to the router. It then converts each iq child as a request and each msg
 * child as a response, dispatching each one at once, and finally shuts the router down. It writes
 * nothing and always returns null; the router must be set through setSessionHandler before a
 * session is read.
 */
package com.cydalin.mobilego.daemon.converter;

import android.util.Log;

import com.cydalin.mobilego.daemon.cmd.CommandRouter;
import com.cydalin.mobilego.daemon.cmd.command.DefaultMessage;
import com.cydalin.mobilego.daemon.cmd.command.NullCommand;
import com.cydalin.mobilego.daemon.cmd.command.RequestMessage;
import com.cydalin.mobilego.daemon.cmd.command.ResponseMessage;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * This converter reads the session element and dispatches its iq and msg children.
 */
public class SessionConverter extends BaseConverter {

    private CommandRouter sessionHandler;

    @Override
    public boolean canConvert(Class type) {
        // Only the exact NullCommand class matches, not its subclasses, unlike the
        // isAssignableFrom checks in the other converters.
        return (type == NullCommand.class);
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        String nodeName = reader.getNodeName();
        // Any other root name skips all handling and just returns null.
        if (nodeName.equalsIgnoreCase("session")) {
            String connectmode = reader.getAttribute("connectmode");
            String product = reader.getAttribute("product");
            Log.v("Con", "SessionConverter,start: <session>, mode: " + connectmode);
            sessionHandler.forwardPair(connectmode, product);

            IqCommandSerializer iqSerializer = new IqCommandSerializer();
            MessageAdapter msgSerializer = new MessageAdapter();

            try {
                while (reader.hasMoreChildren()) {
                    reader.moveDown();
                    String name = reader.getNodeName();
                    DefaultMessage msg;

                    if ("iq".equals(name)) {
                        // The chosen serializer is passed directly, so this child is read by it
                        // rather than by converter lookup.
                        msg = (RequestMessage) context.convertAnother(null, RequestMessage.class, iqSerializer);
                    } else if ("msg".equals(name)) {
                        msg = (ResponseMessage) context.convertAnother(null, ResponseMessage.class, msgSerializer);
                    } else {
                        // Unknown children are stepped out of and skipped.
                        reader.moveUp();
                        continue;
                    }
                    sessionHandler.dispatch(msg);

                    reader.moveUp();
                }

            } catch (Exception ex) {
                // An exception stops reading the rest of the session, but the shutdown below still
                // runs.
                Log.e("Con", "Session Exception: " + ex.toString());
            }

            sessionHandler.shutdown();

            Log.v("Con", "SessionConverter,end: <session>");
        }


        return null;
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {

    }

    /**
     * Sets session handler for converter.
     */
    public void setSessionHandler(CommandRouter sessionHandler) {
        this.sessionHandler = sessionHandler;
    }
}
