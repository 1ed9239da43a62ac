/*
 * Background thread that hands the whole input stream to XmlConverter.receive and exits when that
 * call returns or throws. Exceptions are logged, not rethrown, and the thread's end is what
 * isActive in CmdChannel observes.
 */
package com.cydalin.mobilego.daemon.channel;

import com.cydalin.mobilego.daemon.converter.XmlConverter;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import java.io.InputStream;

class CmdChannelReader extends Thread {
    private InputStream input;
    private XmlConverter converter;

    public CmdChannelReader(InputStream input, XmlConverter converter) {
        this.input = input;
        this.converter = converter;
    }

    @Override
    public void run() {
        assert input != null;
        assert converter != null;

        try {
            converter.receive(input);
        } catch (Exception err) {
            MobileGoLog.logException("CmdChannelReader", err);
        }

        MobileGoLog.verbose("CmdChannel::ReadThread thread exit.");
    }
}
