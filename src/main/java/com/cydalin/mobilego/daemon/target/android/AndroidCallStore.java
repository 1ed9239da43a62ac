package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telecom.TelecomManager;

import com.cydalin.mobilego.daemon.target.CallStore;

/**
 * Dials through the phone app (CALL_PHONE) and ends the current call through TelecomManager
 * (ANSWER_PHONE_CALLS, API 28).
 */
public class AndroidCallStore implements CallStore {
    private final Context context;

    public AndroidCallStore(Context context) {
        this.context = context;
    }

    @Override
    public boolean dial(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean hangUp() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return telecom.endCall();
    }
}
