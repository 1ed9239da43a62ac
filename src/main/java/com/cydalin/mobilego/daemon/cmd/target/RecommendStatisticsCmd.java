/*
 * Listens for the recommend broadcast for as long as it lives, so RecommendBroadcastReceiver can
 * send statistics notifications. As a command handler, its getCmdType() returns null and its query
 * and set handlers send no reply.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;

public class RecommendStatisticsCmd extends BaseCmdManager {
    /**
     * The same object as the inherited context, used for both registering and unregistering.
     */
    private Context appContext;
    private BroadcastReceiver recommendReceiver = null;

    public RecommendStatisticsCmd(Context context) {
        super(context);
        this.appContext = context;
        // Registered at construction, so broadcasts are reported before release() is called.
        this.recommendReceiver = new RecommendBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cydalin.statistics.recommend");
        this.appContext.registerReceiver(this.recommendReceiver, intentFilter);
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager, com.cydalin.mobilego.daemon.cmd.command.CommandHandler
    public void release() {
        // release() unregisters the receiver, which ends reporting. Nulling the field keeps a second
        // release() from unregistering it again.
        if (this.recommendReceiver != null) {
            this.appContext.unregisterReceiver(this.recommendReceiver);
            this.recommendReceiver = null;
        }
        super.release();
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager
    protected void applyCommand(Message2 request, ArgsCommand cmd, Action act) {
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager
    protected CommandType getCmdType() {
        // isSupported() compares by identity, so accept() claims only commands whose target is
        // null, and those get no reply.
        return null;
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager
    protected void handleQuery(Message2 request) {
    }
}
