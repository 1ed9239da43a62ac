package com.cydalin.mobilego.daemon.cmd;

import com.cydalin.mobilego.daemon.cmd.command.Message;

public interface CommandListener {

    public void close();

    public void writeMessage(Message message);

    public void writePair(String type, String payload);
}
