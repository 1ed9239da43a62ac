package com.cydalin.mobilego.daemon.target;

/**
 * A single string of information with ranking from the base class, used for
 * contact fields like SIP addresses and websites.
 */
public class SimpleItem extends Ranked {

    /**
     * The single string of information this item carries.
     */
    public String text;
}
