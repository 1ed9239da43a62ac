/*
 * Serializes all output for one channel: both write methods synchronize on the writer, so
 * converted messages and session tags written from different threads do not interleave.
 */
package com.cydalin.mobilego.daemon.channel;

import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.converter.XmlConverter;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import java.io.OutputStream;

class CmdChannelWriter {
    private OutputStream output;
    private XmlConverter converter;

    public CmdChannelWriter(OutputStream output, XmlConverter converter) {
        this.output = output;
        this.converter = converter;
    }

    public synchronized void write(Message2 msg) {
        assert converter != null;
        converter.send(msg, output);
    }

    public synchronized boolean write(String content) {
        boolean ret = false;

        // Null or empty text writes nothing and returns false; getBytes uses the platform default
        // charset, and a failed write is logged and also returns false.
        if (content != null && content.length() != 0) {
            try {
                output.write(content.getBytes());
                output.flush();
                ret = true;
            } catch (Exception e) {
                MobileGoLog.error("Send Exception: " + e.toString());
            }
        }

        return ret;
    }
}
