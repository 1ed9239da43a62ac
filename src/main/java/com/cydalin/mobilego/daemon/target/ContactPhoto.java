package com.cydalin.mobilego.daemon.target;

import android.util.Base64;

/**
 * A contact's photo; on the wire its bytes are Base64 text.
 */
public class ContactPhoto extends Ranked {
    public byte[] photoData;

    public String getIconData() {
        return photoData == null ? null : Base64.encodeToString(photoData, Base64.NO_WRAP);
    }

    public void setIconData(String text) {
        photoData = text == null ? null : Base64.decode(text, Base64.DEFAULT);
    }
}
