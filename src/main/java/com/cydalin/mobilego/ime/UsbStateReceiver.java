package com.cydalin.mobilego.ime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the USB cable is pulled the PC can no longer type, so the input method picker is shown
 * to let the user switch back to another keyboard.
 */
class UsbStateReceiver extends BroadcastReceiver {
    final MirrorGoKeyboard keyboard;

    UsbStateReceiver(MirrorGoKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isInitialStickyBroadcast() && !intent.getBooleanExtra("connected", false)) {
            keyboard.showInputPicker();
        }
    }
}
