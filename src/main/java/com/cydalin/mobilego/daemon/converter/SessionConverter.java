package com.cydalin.mobilego.daemon.converter;

import android.util.Log;

import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.c.b_2;
import com.a.a.c.c;
import com.cydalin.mobilego.daemon.cmd.CommandRouter;
import com.cydalin.mobilego.daemon.cmd.command.DefaultMessage;
import com.cydalin.mobilego.daemon.cmd.command.NullCommand;
import com.cydalin.mobilego.daemon.cmd.command.RequestMessage;
import com.cydalin.mobilego.daemon.cmd.command.ResponseMessage;

/**
 * This converter reads the session element and dispatches its iq and msg children.
 */
public class SessionConverter extends BaseConverter {

    /**
     * Must be set before reading; a null handler fails at the first call, which is outside the
     * try.
     */
    private CommandRouter sessionHandler;

    @Override
    public boolean a(Class type) {
        return (type == NullCommand.class);
    }

    @Override
    public Object a(b_2 reader, i context) {
        String nodeName = reader.d();
        // Any element other than session is ignored and null is returned.
        if (nodeName.equalsIgnoreCase("session")) {
            String connectmode = reader.a("connectmode");
            String product = reader.a("product");
            Log.v("Con", "SessionConverter,start: <session>, mode: " + connectmode);
            // Forwards the connect attributes before any child command is handled.
            sessionHandler.forwardPair(connectmode, product);

            IqCommandSerializer iqSerializer = new IqCommandSerializer();
            MessageAdapter msgSerializer = new MessageAdapter();

            try {
                while (reader.a()) {
                    reader.b();
                    String name = reader.d();
                    DefaultMessage msg;

                    // Each iq or msg child is read through the context with its own serializer and
                    // dispatched at once, in arrival order.
                    if ("iq".equals(name)) {
                        msg = (RequestMessage) context.a(null, RequestMessage.class, iqSerializer);
                    } else if ("msg".equals(name)) {
                        msg = (ResponseMessage) context.a(null, ResponseMessage.class, msgSerializer);
                    } else {
                        // Unknown children are stepped out of and skipped.
                        reader.c();
                        continue;
                    }
                    sessionHandler.dispatch(msg);

                    reader.c();
                }

            } catch (Exception ex) {
                Log.e("Con", "Session Exception: " + ex.toString());
            }

            // Called once the session stream ends or fails.
            sessionHandler.shutdown();

            Log.v("Con", "SessionConverter,end: <session>");
        }


        return null;
    }

    @Override
    public void a(Object source, c writer, h context) {

    }

    /**
     * Sets session handler for converter.
     */
    public void setSessionHandler(CommandRouter sessionHandler) {
        this.sessionHandler = sessionHandler;
    }
}
