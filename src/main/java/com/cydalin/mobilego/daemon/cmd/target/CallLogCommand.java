/*
 * Serves call-log requests through the CallLogStore from deviceApi. A query answers with the entry
 * count when its arguments ask for length and otherwise with every entry; add stores the target
 * entry and echoes it back, and remove deletes the one target or, without a target, every entry.
 * Remove results are not checked, so those paths end in a plain result.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.util.NoTargetException;
import com.cydalin.mobilego.daemon.target.CallLogEntry;
import com.cydalin.mobilego.daemon.target.CallLogStore;

public class CallLogCommand extends BaseCmdManager {

    public CallLogCommand(Context context) {
        super(context);
    }

    private CallLogStore getCallLogStore() {
        return deviceApi.getCallLogSource();
    }

    @Override
    protected void applyCommand(Message2 message, ArgsCommand command, Action action) throws NoTargetException {
        CallLogStore store = getCallLogStore();
        CallLogEntry entry = (CallLogEntry) command.getFirstTarget();
        switch (action) {
            case add:
                // A count of zero or less skips the echo and breaks out to the plain result below
                // instead of raising an error.
                int ret = store.add(entry);
                if (ret > 0) {
                    sendItemResult(message, getCmdType(), entry);
                    return;
                }
                break;
            case remove:
                if (null == entry) {
                    store.removeAll();
                } else {
                    store.remove(entry);
                }
                break;
        }
        sendResult(message, getCmdType());
    }

    @Override
    protected CommandType getCmdType() {
        return CommandType.calllog;
    }

    @Override
    protected void handleQuery(Message2 message) {
        CallLogStore store = getCallLogStore();
        ArgsCommand command = (ArgsCommand) message.getCommand();
        CommandArgs args = command.getArgs();
        // Both checks are needed because a query may arrive without arguments, or with arguments
        // but no action; either case reads the whole log.
        if (null != args && null != args.getAction()) {
            Action action = args.getAction();
            switch (action) {
                case length:
                    int length = store.count();
                    sendCountResult(message, getCmdType(), length);
                    return;
            }
        }

        CallLogEntry[] array = store.getAll();
        sendItemsResult(message, CommandType.calllog, array);
    }
}
