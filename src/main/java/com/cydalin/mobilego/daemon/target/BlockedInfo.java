package com.cydalin.mobilego.daemon.target;

/**
 * A blocked number: the number as entered and its E.164 form; the id is the record value.
 */
public class BlockedInfo extends ChangeRecord {
    public String originalNumber;
    public String encryptedNumber;
}
