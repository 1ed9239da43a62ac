/*
 * Turns storage-media broadcasts into storageinfo notifications for its StorageInfoCmd owner. They
 * are sent through that owner's router with no action and no tag, carrying only the new media
 * state.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydalin.mobilego.daemon.target.MediaState;
import com.cydalin.mobilego.daemon.target.StorageInfo;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

class MediaStateReceiver extends BroadcastReceiver {
    final StorageInfoCmd owner;

    MediaStateReceiver(StorageInfoCmd owner) {
        this.owner = owner;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String name = intent.getAction();
        // Any other action stays none and sends nothing. This includes MEDIA_EJECT, which
        // StorageInfoCmd also registers for.
        MediaState mst = MediaState.none;
        if (name.equals("android.intent.action.MEDIA_MOUNTED")) {
            mst = MediaState.mounted;
        } else if (name.equals("android.intent.action.MEDIA_UNMOUNTED")) {
            mst = MediaState.unmounted;
        } else if (name.equals("android.intent.action.MEDIA_SHARED")) {
            mst = MediaState.shared;
        } else if (name.equals("android.intent.action.MEDIA_REMOVED")) {
            mst = MediaState.removed;
        }
        if (mst != MediaState.none) {
            StorageInfo info = new StorageInfo();
            info.mediaState = mst;
            MobileGoLog.verbose("StorageInfoCmdManager:Notify, media state:" + mst.toString());
            this.owner.getDispatcher().sendNotify(null, this.owner.getCmdType(), info, null);
        }
    }
}
