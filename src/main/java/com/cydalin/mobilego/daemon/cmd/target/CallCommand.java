/*
 * Drives phone calls through the CallStore from deviceApi: dial passes the target's number to the
 * store and hangup calls hangUp. A query carries no data and only sends a plain result for the
 * call type.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.CallInfo;
import com.cydalin.mobilego.daemon.target.CallStore;

public class CallCommand extends BaseCmdManager {

    public CallCommand(Context context) {
        super(context);
    }

    private CallStore getCallStore() {
        return deviceApi.getCallStore();
    }

    @Override
    protected void applyCommand(Message2 message, ArgsCommand command, Action action) {
        CallStore s = getCallStore();
        CallInfo raw = (CallInfo) command.getFirstTarget();
        switch (action) {
            case dial:
                // Dial without a target places no call but still falls through to the success
                // result below, as does any other action.
                if (null != raw) {
                    s.dial(raw.number);
                }
                break;
            case hangup:
                s.hangUp();
                break;
        }
        sendResult(message, getCmdType());
    }

    @Override
    protected CommandType getCmdType() {
        return CommandType.call;
    }

    @Override
    protected void handleQuery(Message2 message) {
        sendResult(message, CommandType.call);
    }
}
