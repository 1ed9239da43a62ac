package com.cydalin.mobilego.daemon.target;

/**
 * The mirror settings a client sets: 1 turns a setting on, 0 off.
 */
public class MirrorInfo implements Model {

    private int screenAlwaysLight;

    private int screenBrightness;

    public void setScreenAlwaysLight(int value) {
        this.screenAlwaysLight = value;
    }

    public boolean isScreenAlwaysLight() {
        return screenAlwaysLight != 0;
    }

    public void setScreenBrightness(int value) {
        this.screenBrightness = value;
    }

    public boolean isBrightnessAdjusted() {
        return screenBrightness != 0;
    }
}
