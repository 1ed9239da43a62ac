package com.cydalin.mobilego.daemon.target;

import java.io.Serializable;

/**
 * A notification posted on the phone, as the listener service broadcasts it; the bitmap is the
 * large icon as Base64 PNG.
 */
public class NotifyData implements Model, Serializable {

    public String tickerText;

    public String title;

    public String text;

    public String subText;

    public String summaryText;

    public String textLines;

    public String packageName;

    public long time;

    private String bitmap;

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }
}
