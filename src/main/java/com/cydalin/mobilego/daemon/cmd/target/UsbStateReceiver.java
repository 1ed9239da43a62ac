package com.cydalin.mobilego.daemon.cmd.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydalin.mobilego.daemon.target.ScreenController;

/**
 * When the USB cable is pulled, turns off the mirror's screen overrides so the phone does not
 * stay lit or dimmed.
 */
class UsbStateReceiver extends BroadcastReceiver {
    final MirrorCommand owner;

    UsbStateReceiver(MirrorCommand owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast() || intent.getBooleanExtra("connected", false)) {
            return;
        }
        ScreenController mgr = owner.getScreenManager();
        if (mgr != null) {
            mgr.setBrightnessAdjusted(false);
            mgr.setScreenAlwaysLight(false);
        }
    }
}
