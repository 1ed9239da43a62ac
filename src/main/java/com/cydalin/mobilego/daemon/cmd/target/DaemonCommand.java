/*
 * Reports daemon information: a query replies with the DaemonInfo from the info provider as one
 * item, while applyCommand ignores every action.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.DaemonInfo;

public class DaemonCommand extends BaseCmdManager {

    public DaemonCommand(Context context) {
        super(context);
    }

    /**
     * The body is empty, so nothing is done or sent here for any action that reaches this handler.
     */
    @Override
    protected void applyCommand(Message2 message, ArgsCommand command, Action action) {

    }

    @Override
    protected CommandType getCmdType() {
        return CommandType.daemon;
    }

    @Override
    protected void handleQuery(Message2 message) {
        DaemonInfo info = deviceApi.getInfoProvider().getDaemonInfo();
        sendItemResult(message, getCmdType(), info);
    }

}
