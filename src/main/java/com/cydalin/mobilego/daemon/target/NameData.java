package com.cydalin.mobilego.daemon.target;

/**
 * The structured name of a contact.
 */
public class NameData extends Ranked {
    public String familyName;

    public String middleName;

    public String givenName;

    public String prefix;

    public String displayName;

    public String suffix;

    public String phoneticFamily;

    public String phoneticMiddle;

    public String phoneticGiven;
}
