/*
 * Serves contact and account requests through the ContactStore from deviceApi; isSupported lets
 * this one handler take both types. Account queries return the phone accounts, queries with a
 * contact target fetch that contact or its photo, and untargeted queries read all contacts either
 * in one reply or, when the command carries an extra string, page by page through CutCallback.
 * applyCommand maps remove, add and update onto store calls whose returned row counts decide
 * between an item reply, a plain reply and the "set nothing" exception.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.Contact;
import com.cydalin.mobilego.daemon.target.ContactStore;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.Phone;

import java.util.ArrayList;
import java.util.List;

public class ContactCommand extends BaseCmdManager {
    public ContactCommand(Context context) {
        super(context);
    }

    private ContactStore getContactStore() {
        return deviceApi.getContactStore();
    }

    @Override
    protected boolean isSupported(CommandType dataType) {
        return (dataType == CommandType.contact) || dataType == CommandType.account;
    }

    @Override
    protected void applyCommand(Message2 message, ArgsCommand command, Action action) {
        ContactStore store = getContactStore();
        Contact raw = (Contact) command.getFirstTarget();
        int modify = 0;
        switch (action) {
            case remove:
                // Remove may name several contacts, so all targets are collected, not just the
                // first.
                Model[] clearModels = command.getTargets();
                List<Contact> contacts = new ArrayList<Contact>();
                if (null != clearModels) {
                    for (Model m : clearModels) {
                        contacts.add((Contact) m);
                    }
                }
                // With a null target array the list stays empty and this array goes unused, since
                // deleteAll runs instead.
                Contact[] contactModels = contacts.toArray(new Contact[0]);
                // Without targets every contact is removed
                modify = null == clearModels ? store.deleteAll() : store.deleteItems(contactModels);
                break;
            case add:
                if ((modify = store.insertItem(raw)) > 0) {
                    Contact con = raw.getStored();
                    sendItemResult(message, getCmdType(), con);
                    return;
                }
                break;
            case update:
                if ((modify = store.updateItem(raw)) > 0) {
                    // An update that changed rows but yields no stored contact falls through to
                    // the plain result below.
                    Contact con = raw.getStored();
                    if (null != con) {
                        sendItemResult(message, getCmdType(), con);
                        return;
                    }
                }
                break;
        }
        if (modify <= 0) {
            throw new UnsupportedOperationException("set nothing");
        }
        sendResult(message, getCmdType());
    }

    @Override
    protected CommandType getCmdType() {
        return CommandType.contact;
    }

    @Override
    protected void handleQuery(Message2 message) {
        ContactStore store = getContactStore();
        ArgsCommand command = (ArgsCommand) message.getCommand();
        if (command.getTarget() == CommandType.account) {
            Phone[] accounts = store.getAccounts();
            sendItemsResult(message, CommandType.account, accounts);
            return;
        }
        // isSync starts true and only a sync action clears it; the flag is then passed to
        // writeContacts or readContacts.
        boolean isSync = true;
        CommandArgs args = command.getArgs();
        Action action;
        if (null != args && null != (action = args.getAction())) {
            switch (action) {
                case length:
                    int length = store.countContacts();
                    sendCountResult(message, getCmdType(), length);
                    return;
                case sync:
                    isSync = false;
                    break;
            }
        }
        // A target contact means a single lookup answered as one item; otherwise the whole contact
        // list is read.
        Contact contact = (Contact) command.getFirstTarget();
        if (null != contact) {
            Contact c = null;
            // A photo (icon) id of -99 asks for the contact's photo instead
            if (null != contact.photo && null != contact.photo.getValue() && contact.photo.getValueAsLong() == -99L) {
                c = store.fetchPhoto(contact);
            } else {
                c = store.fetchContact(contact);
            }
            sendItemResult(message, getCmdType(), c);
        } else {
            String extra = command.getExtra();
            if (null != extra) {
                // The extra string is parsed as paging parameters; a page size of zero or less is
                // rejected with a runtime exception before any contact is read.
                CutParam cp = CutParam.parse(extra);
                if (cp.getPageSize() <= 0) {
                    throw new RuntimeException("lose CutParam");
                }
                // No reply is sent here; the pages go to the CutCallback built from this handler,
                // the message and the paging parameters.
                store.writeContacts(new CutCallback(this, message, cp), isSync);
            } else {
                Contact[] cons = store.readContacts(isSync);
                sendItemsResult(message, getCmdType(), cons);
            }
        }
    }
}
