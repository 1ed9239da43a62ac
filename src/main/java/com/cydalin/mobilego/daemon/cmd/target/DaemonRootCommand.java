/*
 * Reports root information for the daemon: a query replies with the RootInfo from the info
 * provider as one item, while applyCommand ignores every action.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.RootInfo;

public class DaemonRootCommand extends BaseCmdManager {

    public DaemonRootCommand(Context context) {
        super(context);
    }

    /**
     * The body is empty, so any action reaching this handler does nothing and sends nothing from
     * here.
     */
    @Override
    protected void applyCommand(Message2 message, ArgsCommand command, Action action) {

    }

    @Override
    protected CommandType getCmdType() {
        return CommandType.daemonroot;
    }

    @Override
    protected void handleQuery(Message2 message) {
        RootInfo info = deviceApi.getInfoProvider().getRootInfo();
        sendItemResult(message, getCmdType(), info);
    }

}
