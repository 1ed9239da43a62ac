/*
 * Turns a record into a bitmap and reports the MIME type found, possibly null.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.graphics.Bitmap;

import com.cydalin.mobilego.daemon.target.Record;

interface ThumbnailStrategy {
    public Bitmap decode(Record record);
    public String getMimeType();
}
