package com.cydalin.mobilego.daemon.target;

/**
 * The display's rotation constant (Surface.ROTATION_*).
 */
public class RotationState implements Model {
    public int rotation;
}
