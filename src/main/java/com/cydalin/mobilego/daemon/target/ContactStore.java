package com.cydalin.mobilego.daemon.target;

/**
 * The phone's contacts, with their data and accounts.
 */
public interface ContactStore {
    int deleteAll();

    int insertItem(Model item);

    int deleteItems(Model[] items);

    Contact fetchContact(Contact item);

    void writeContacts(AppListCallback callback, boolean noLargeObject);

    Contact[] readContacts(boolean noLargeObject);

    int countContacts();

    int updateItem(Model item);

    Contact fetchPhoto(Contact item);

    int deleteItem(Model item);

    Phone[] getAccounts();
}
