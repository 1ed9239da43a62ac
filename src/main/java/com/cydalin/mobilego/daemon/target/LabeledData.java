package com.cydalin.mobilego.daemon.target;

/**
 * A contact value with its label, such as a phone number, email address, IM handle or date.
 */
public class LabeledData extends Ranked {
    public String label;

    public String number;
}
