/*
 * Reacts to the input-method status broadcasts that ImeCmd registers it for. It reads the integer
 * status extra, updates the shared ImeController's in-use and input-active flags, and decides
 * which notifications to push through the ImeCmd's dispatcher. A focus change goes out as a type-4
 * ImeInfo on mobilegoime.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cydalin.mobilego.daemon.target.ImeController;
import com.cydalin.mobilego.daemon.target.ImeInfo;

class ImeStatusReceiver extends BroadcastReceiver {
    final ImeCmd imeCmd;

    ImeStatusReceiver(ImeCmd imeCmd) {
        super();
        this.imeCmd = imeCmd;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ImeController imeController = this.imeCmd.getController();
        // A missing status extra reads as 0, which falls to the final branch and sends nothing.
        int status = intent.getIntExtra("status", 0);
        Log.v("MobileGoImeKeyboard", "MobileGoImeStatusNotifyReceiver:" + status);
        int notifyUseStatus;
        int notifyImeStatus;
        // Status 1 sets in-use without notifying, and status 2 clears it and sends a use-status
        // notice. Status 3 sends a focus notice only when input was not already active. Status 4
        // sends one only when input was active and the IME is still in use.
        if (status == 1) {
            imeController.setInUse(true);
            notifyUseStatus = 0;
            notifyImeStatus = 0;
        } else if (status == 2) {
            imeController.setInUse(false);
            notifyUseStatus = 1;
            notifyImeStatus = 0;
        } else if (status == 3) {
            if (!imeController.isInputActive()) {
                imeController.setInputActive(true);
                notifyUseStatus = 0;
                notifyImeStatus = 1;
            } else {
                notifyUseStatus = 0;
                notifyImeStatus = 0;
            }
        } else if (status == 4 && imeController.isInputActive()) {
            imeController.setInputActive(false);
            if (imeController.isInUse()) {
                notifyUseStatus = 0;
                notifyImeStatus = 1;
            } else {
                notifyUseStatus = 0;
                notifyImeStatus = 0;
            }
        } else {
            notifyUseStatus = 0;
            notifyImeStatus = 0;
        }
        if (notifyImeStatus != 0) {
            ImeInfo info = new ImeInfo();
            info.setFocused(imeController.isInputActive());
            info.setType(4);
            this.imeCmd.getDispatcher().sendNotify(null, CommandType.mobilegoime, info, null);
        }
        // The use-status notice goes out on its own command type, mobilegoime_usestatus, as
        // ImeInfo type 5.
        if (notifyUseStatus != 0) {
            ImeInfo info = new ImeInfo();
            info.setInUse(imeController.isInUse());
            info.setType(5);
            this.imeCmd.getDispatcher().sendNotify(null, CommandType.mobilegoime_usestatus, info, null);
        }
    }
}
