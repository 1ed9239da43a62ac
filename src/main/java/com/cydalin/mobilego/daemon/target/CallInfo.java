package com.cydalin.mobilego.daemon.target;

/**
 * The number of a call to dial.
 */
public class CallInfo implements Model {
    public String number;
}
