package com.cydalin.mobilego.daemon.target;

/**
 * The confirm-on-phone notice: the state of a request the user confirms on the phone.
 */
public class ConfirmInfo implements Model {

    public String type;
}
