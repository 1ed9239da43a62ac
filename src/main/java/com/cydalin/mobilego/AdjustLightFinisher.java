/*
 * A Runnable that finishes the AdjustLightActivity it was given, so that the activity can be
 * closed after a delay.
 */
package com.cydalin.mobilego;

class AdjustLightFinisher implements Runnable {
    final AdjustLightActivity activity;

    AdjustLightFinisher(AdjustLightActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.finish();
    }
}
