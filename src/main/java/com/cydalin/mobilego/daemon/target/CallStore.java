package com.cydalin.mobilego.daemon.target;

/**
 * Places and ends phone calls.
 */
public interface CallStore {
    boolean dial(String number);

    boolean hangUp();
}
