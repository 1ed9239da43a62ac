package com.cydalin.mobilego.daemon.target;

/**
 * A phone number with its normalized form, label and type code.
 */
public class Phone implements Model {

    public String normalizedNumber;

    public String label;

    public Integer type;

    public String number;
}
