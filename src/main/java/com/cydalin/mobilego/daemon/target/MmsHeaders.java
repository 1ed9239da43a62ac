package com.cydalin.mobilego.daemon.target;

/**
 * The MMS header columns of a message (the pdu table), written as the short tags of the mms provider.
 */
public class MmsHeaders {
    public String expiry;
    public String messageClass;
    public String messageType;
    public String version;
    public String messageSize;
    public String priority;
    public String readReport;
    public String deliveryReport;
    public String seen;
    public String contentType;
    public String subject;
    public String subjectCharset;
}
