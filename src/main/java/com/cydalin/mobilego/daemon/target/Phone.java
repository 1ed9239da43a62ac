package com.cydalin.mobilego.daemon.target;

/**
 * A phone number with its normalized form, label and type code, or a contacts account with its
 * name, type and sync flag.
 */
public class Phone implements Model {

    public String normalizedNumber;

    public String label;

    public Integer type;

    public String number;

    /**
     * The account fields, for a Phone that stands for a contacts account.
     */
    public String accountName;

    public String accountType;

    public int shouldSync;
}
