package com.cydalin.mobilego.daemon.target;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.Telephony.Sms;

import java.util.List;

/**
 * An SMS or MMS message; its id is the record value. type is the box (1 inbox, 2 sent, 3 draft,
 * 4 outbox, 5 failed, 6 queued); an MMS carries pdu headers and parts.
 */
public class SmsMessage2 extends ChangeRecord {
    public String type;
    public String threadId;
    public String address;
    public String person;
    public String date;
    public String read;
    public String body;
    public String locked;
    public String subject;
    public String contactId;
    public String displayName;
    public MmsHeaders pdu;
    public List parts;

    /**
     * The message's row in the SMS provider, or null while it has no row id.
     */
    public Uri getUri() {
        long id = getValueAsLong();
        return id > 0 ? ContentUris.withAppendedId(Sms.CONTENT_URI, id) : null;
    }

    /**
     * Returns null unless this message is an insert; only the identity fields are copied.
     */
    public SmsMessage2 copyInsert() {
        SmsMessage2 copy = null;
        if (changeType == ChangeType.insert) {
            copy = new SmsMessage2();
            copy.previousValue = previousValue;
            copy.value = value;
            copy.changeType = changeType;
        }
        return copy;
    }
}
