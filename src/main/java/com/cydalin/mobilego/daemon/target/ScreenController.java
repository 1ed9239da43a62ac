package com.cydalin.mobilego.daemon.target;

/**
 * The mirror screen settings: keep the screen lit, and dim it while mirroring.
 */
public interface ScreenController {
    void setScreenAlwaysLight(boolean enabled);

    void setBrightnessAdjusted(boolean adjust);
}
