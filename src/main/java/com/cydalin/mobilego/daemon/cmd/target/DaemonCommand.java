package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.DaemonInfo;

/**
 * Handler that only reports daemon info; it accepts no actions.
 */
public class DaemonCommand extends BaseCmdManager {

    public DaemonCommand(Context context) {
        super(context);
    }

    /**
     * Every action is ignored and sends no reply.
     */
    @Override
    protected void applyAction(Message2 message, ArgsCommand command, Action action) {

    }

    @Override
    protected CommandType getDataType() {
        return CommandType.daemon;
    }

    @Override
    protected void sendAll(Message2 message) {
        DaemonInfo info = TargetFactory.daemonInfo().load();
        sendResult(message, getDataType(), info);
    }

}
