package com.cydalin.mobilego.daemon.target;

import java.util.ArrayList;
import java.util.function.Supplier;

/**
 * A raw contact with its name, photo and data items.
 */
public class Contact extends Attribute {
    public String contactId;

    public String starred;

    public String customRingtone;

    public NameData name;

    public ContactPhoto photo;

    public ArrayList<LabeledData> phones;

    public ArrayList<LabeledData> emails;

    public ArrayList<LabeledData> ims;

    public ArrayList<LabeledData> events;

    public ArrayList<AddressData> postals;

    public ArrayList<Organization> organizations;

    public ArrayList<SimpleItem> groups;

    public ArrayList<SimpleItem> websites;

    public ArrayList<SimpleItem> nicknames;

    public ArrayList<SimpleItem> notes;

    public ArrayList<SimpleItem> sips;

    /**
     * Adds item to list, creating the list on first use, and returns the list.
     */
    public <T> ArrayList<T> appendItem(ArrayList<T> list, T item) {
        if (list == null) {
            list = new ArrayList<T>();
        }
        list.add(item);
        return list;
    }

    /**
     * A copy that holds what was inserted: the contact's identity if it was inserted, and the old
     * and new ids of every inserted name, photo and item. Null if nothing was inserted.
     */
    public Contact getStored() {
        Contact copy = new Contact();
        int changes = 0;
        if (changeType == ChangeType.insert) {
            copy.previousValue = previousValue;
            copy.value = value;
            copy.changeType = changeType;
            ++changes;
        }
        copy.name = copyIdentity(name, NameData::new);
        copy.photo = copyIdentity(photo, ContactPhoto::new);
        changes += (copy.name != null ? 1 : 0) + (copy.photo != null ? 1 : 0);
        changes += (copy.phones = copyInserted(phones, LabeledData::new)) == null ? 0 : 1;
        changes += (copy.emails = copyInserted(emails, LabeledData::new)) == null ? 0 : 1;
        changes += (copy.ims = copyInserted(ims, LabeledData::new)) == null ? 0 : 1;
        changes += (copy.events = copyInserted(events, LabeledData::new)) == null ? 0 : 1;
        changes += (copy.postals = copyInserted(postals, AddressData::new)) == null ? 0 : 1;
        changes += (copy.organizations = copyInserted(organizations, Organization::new)) == null ? 0 : 1;
        changes += (copy.groups = copyInserted(groups, SimpleItem::new)) == null ? 0 : 1;
        changes += (copy.websites = copyInserted(websites, SimpleItem::new)) == null ? 0 : 1;
        changes += (copy.nicknames = copyInserted(nicknames, SimpleItem::new)) == null ? 0 : 1;
        changes += (copy.notes = copyInserted(notes, SimpleItem::new)) == null ? 0 : 1;
        changes += (copy.sips = copyInserted(sips, SimpleItem::new)) == null ? 0 : 1;
        // An updated contact with inserted parts keeps its id, so the copy names the contact
        // they belong to.
        if (changeType == ChangeType.update && changes > 0) {
            copy.value = value;
        }
        return changes > 0 ? copy : null;
    }

    private static <T extends ChangeRecord> T copyIdentity(T item, Supplier<T> maker) {
        if (item == null || item.changeType != ChangeType.insert) {
            return null;
        }
        T copy = maker.get();
        copy.previousValue = item.previousValue;
        copy.value = item.value;
        return copy;
    }

    private static <T extends ChangeRecord> ArrayList<T> copyInserted(ArrayList<T> items, Supplier<T> maker) {
        ArrayList<T> copies = null;
        if (items != null) {
            for (T item : items) {
                T copy = copyIdentity(item, maker);
                if (copy != null) {
                    copies = copies == null ? new ArrayList<T>() : copies;
                    copies.add(copy);
                }
            }
        }
        return copies;
    }
}
