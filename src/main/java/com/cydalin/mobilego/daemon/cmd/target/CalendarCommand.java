/*
 * Serves calendar requests with the provider returned by deviceApi.getCalendarListProvider,
 * handling calendar entries as RawContact models. A query replies with every entry from getEvents;
 * remove clears all entries when no target is given and otherwise deletes the one target, and add
 * inserts the target and replies with its stored form.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.CalendarProvider;
import com.cydalin.mobilego.daemon.target.RawContact;

public class CalendarCommand extends BaseCmdManager {

    public CalendarCommand(Context context) {
        super(context);
    }

    private CalendarProvider getCalendarStore() {
        return deviceApi.getCalendarListProvider();
    }

    @Override
    protected void applyCommand(Message2 message, ArgsCommand command, Action action) {
        CalendarProvider store = getCalendarStore();
        RawContact raw = (RawContact) command.getFirstTarget();
        int modify = 0;
        switch (action) {
            case remove:
                modify = null == raw ? store.clearEvents() : store.deleteEvent(raw);
                break;
            case add:
                if ((modify = store.insertEvent(raw)) > 0) {
                    // getStored is read only after a positive insert, so the reply carries the
                    // model it returns rather than the request model.
                    RawContact rc = raw.getStored();
                    sendItemResult(message, getCmdType(), rc);
                    return;
                }
                break;
        }
        // Any action other than remove or add leaves modify at 0, and a remove that touched no
        // rows is rejected here as well.
        if (modify <= 0) {
            throw new UnsupportedOperationException("set nothing");
        }
        sendResult(message, getCmdType());
    }

    @Override
    protected CommandType getCmdType() {
        return CommandType.calendar;
    }

    @Override
    protected void handleQuery(Message2 message) {
        CalendarProvider adapter = getCalendarStore();
        RawContact[] array = (RawContact[]) adapter.getEvents();
        sendItemsResult(message, getCmdType(), array);
    }
}
