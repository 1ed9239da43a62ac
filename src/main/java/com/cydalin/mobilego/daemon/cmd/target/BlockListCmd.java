/*
 * Serves the blocked target. Queries return every block-list entry, and set commands add one entry
 * or remove one or all of them, echoing the affected entry back on success. The block list is
 * fetched from the attached device sources on each call, and a failed change throws, which
 * BaseCmdManager.accept() sends back as an exception.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.BlockList;
import com.cydalin.mobilego.daemon.target.BlockedInfo;

public class BlockListCmd extends BaseCmdManager {
    public BlockListCmd(Context context) {
        super(context);
    }

    private BlockList getBlockList() {
        return this.deviceApi.getBlockList();
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager
    public void applyCommand(Message2 request, ArgsCommand cmd, Action action) {
        BlockList blockList = getBlockList();
        // Null when the command carries no target, which for del or remove means clearing the
        // whole list.
        BlockedInfo blockedInfo = (BlockedInfo) cmd.getFirstTarget();
        int success = 0;
        switch (action) {
            case add:
                success = blockList.add(blockedInfo);
                if (success > 0) {
                    sendItemResult(request, getCmdType(), blockedInfo);
                    return;
                }
                break;
            case del:
            case remove:
                if (blockedInfo == null) {
                    success = blockList.removeAll();
                    // A removeAll() result of zero or less still replies with an empty success, so
                    // clearing an already empty list is not reported as an error.
                    if (success <= 0) {
                        sendResult(request, getCmdType());
                        return;
                    }
                } else {
                    success = blockList.remove(blockedInfo);
                }
                // After a successful removeAll(), blockedInfo is null, so the reply carries a
                // single null item.
                if (success > 0) {
                    sendItemResult(request, getCmdType(), blockedInfo);
                    return;
                }
                break;
            default:
                break;
        }
        // Reached on a failed add, a failed single remove, or any other action, where success
        // stays 0.
        if (success <= 0) {
            throw new UnsupportedOperationException("set nothing");
        }
        sendResult(request, getCmdType());
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager
    public void handleQuery(Message2 request) {
        BlockList list = getBlockList();
        BlockedInfo[] info = (BlockedInfo[]) list.toArray();
        sendItemsResult(request, getCmdType(), info);
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager
    protected CommandType getCmdType() {
        return CommandType.blocked;
    }
}
