package com.cydalin.mobilego.daemon.target;

/**
 * A contact group of an account.
 */
public class ContactGroup extends Attribute {
    public String name;

    public String note;

    public String systemId;

    /**
     * A copy holding the old and new id when the group was inserted, otherwise null.
     */
    public ContactGroup getStored() {
        if (changeType != ChangeType.insert) {
            return null;
        }
        ContactGroup copy = new ContactGroup();
        copy.previousValue = previousValue;
        copy.value = value;
        copy.changeType = changeType;
        return copy;
    }
}
