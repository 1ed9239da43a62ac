/*
 * Each query reads storage info anew from deviceApi, so attach() must come first, whereas the
 * media receiver works from construction on. Set commands match this handler but get no reply.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;
import android.content.IntentFilter;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.StorageInfo;

/**
 * Answers storageinfo queries. Until release(), it also pushes media-state changes as notifications.
 */
public class StorageInfoCmd extends BaseCmdManager {
    /**
     * Created at field initialization, so it exists before the constructor registers it. release()
     * sets it to null.
     */
    private MediaStateReceiver mediaReceiver = new MediaStateReceiver(this);

    public StorageInfoCmd(Context context) {
        super(context);
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        mediaFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        mediaFilter.addAction("android.intent.action.MEDIA_SHARED");
        // MEDIA_EJECT is received too, but MediaStateReceiver maps no state for it, so it sends
        // nothing.
        mediaFilter.addAction("android.intent.action.MEDIA_EJECT");
        mediaFilter.addAction("android.intent.action.MEDIA_REMOVED");
        // Media broadcasts carry a file: URI for the volume, and a filter with no data scheme
        // would not match them.
        mediaFilter.addDataScheme("file");
        context.registerReceiver(this.mediaReceiver, mediaFilter);
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager, com.cydalin.mobilego.daemon.cmd.command.CommandHandler
    public void release() {
        // release() stops media notifications by unregistering. Nulling the field makes repeated
        // release() calls skip this.
        if (this.mediaReceiver != null) {
            // Unregisters with this.context, the same object the constructor registered with.
            this.context.unregisterReceiver(this.mediaReceiver);
            this.mediaReceiver = null;
        }
        super.release();
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager
    protected void applyCommand(Message2 request, ArgsCommand cmd, Action act) {
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager
    protected void handleQuery(Message2 request) {
        // Read on every query with no caching, so each reply reflects current storage.
        StorageInfo info = this.deviceApi.getStorageSource().getStorageInfo();
        sendItemResult(request, getCmdType(), info);
    }

    @Override // com.cydalin.mobilego.daemon.cmd.target.BaseCmdManager
    protected CommandType getCmdType() {
        return CommandType.storageinfo;
    }
}
