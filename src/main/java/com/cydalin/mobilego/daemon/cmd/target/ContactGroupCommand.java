/*
 * Serves contact-group requests through the ContactGroupStore from deviceApi. A query returns
 * every group; remove deletes the target group, or all groups when none is given, add inserts the
 * target and replies with its stored form, and update rewrites the target.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.ContactGroup;
import com.cydalin.mobilego.daemon.target.ContactGroupStore;

public class ContactGroupCommand extends BaseCmdManager {
    public ContactGroupCommand(Context context) {
        super(context);
    }

    private ContactGroupStore getContactGroupStore() {
        return deviceApi.getContactGroupStore();
    }

    @Override
    protected void applyCommand(Message2 message, ArgsCommand command, Action action) {
        ContactGroupStore store = getContactGroupStore();
        ContactGroup raw = (ContactGroup) command.getFirstTarget();
        int modify = 0;
        switch (action) {
            case remove:
                modify = null == raw ? store.removeAll() : store.remove(raw);
                break;
            case add:
                if ((modify = store.add(raw)) > 0) {
                    ContactGroup g = raw.getStored();
                    sendItemResult(message, getCmdType(), g);
                    return;
                }
                break;
            case update:
                // Update replies only with a plain result, not the updated group, and a zero count
                // is rejected below like a failed remove.
                modify = store.update(raw);
                break;
        }
        // Any action outside remove, add and update leaves modify at 0 and so ends here with the
        // exception.
        if (modify <= 0) {
            throw new UnsupportedOperationException("set nothing");
        }
        sendResult(message, getCmdType());
    }

    @Override
    protected CommandType getCmdType() {
        return CommandType.contactgroup;
    }

    @Override
    protected void handleQuery(Message2 message) {
        ContactGroupStore store = getContactGroupStore();
        ContactGroup[] array = (ContactGroup[]) store.getAll();
        sendItemsResult(message, getCmdType(), array);
    }
}
