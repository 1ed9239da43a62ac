/*
 * Serves calendar-event requests with the provider from deviceApi.getCalendarProvider, treating
 * events as RawContact models. Queries answer with the event count for a length action, stream
 * events page by page when the command's extra string holds a positive page size, and otherwise
 * return every event at once. remove, add and update map onto store calls whose row counts choose
 * between an item reply, a plain reply and the "set nothing" exception.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.CalendarProvider;
import com.cydalin.mobilego.daemon.target.RawContact;

public class EventCommand extends BaseCmdManager {

    public EventCommand(Context context) {
        super(context);
    }

    private CalendarProvider getEventStore() {
        return deviceApi.getCalendarProvider();
    }

    @Override
    protected void applyCommand(Message2 message, ArgsCommand command, Action action) {
        CalendarProvider store = getEventStore();
        RawContact raw = (RawContact) command.getFirstTarget();
        int modify = 0;
        switch (action) {
            case remove:
                modify = null == raw ? store.clearEvents() : store.deleteEvent(raw);
                break;
            case add:
                if ((modify = store.insertEvent(raw)) > 0) {
                    RawContact rc = raw.getStored();
                    sendItemResult(message, getCmdType(), rc);
                    return;
                }
                break;
            case update:
                // Unlike add, a successful update sends only a plain result, without the event.
                modify = store.updateEvent(raw);
                break;
        }
        if (modify <= 0) {
            throw new UnsupportedOperationException("set nothing");
        }
        sendResult(message, getCmdType());
    }

    @Override
    protected CommandType getCmdType() {
        return CommandType.event;
    }

    @Override
    protected void handleQuery(Message2 message) {
        RawContact[] array;
        CalendarProvider adapter = getEventStore();
        ArgsCommand command = (ArgsCommand) message.getCommand();
        CommandArgs args = command.getArgs();
        // Only a length action returns early; any other action falls through to the paged or full
        // read.
        if (null != args) {
            Action action = args.getAction();
            switch (action) {
                case length:
                    int length = adapter.getCount();
                    sendCountResult(message, getCmdType(), length);
                    return;
            }
        }
        String extra = command.getExtra();
        if (null != extra) {
            CutParam cp = CutParam.parse(extra);
            // A page size of zero or less is not rejected here: the query falls back to reading
            // all events at once, so an extra with page size 0 gives the full list below.
            if (cp.getPageSize() > 0) {
                // When the paged load is not started, reply with an empty list
                if (!adapter.streamEvents(new CutCallback(this, message, cp))) {
                    sendItemsResult(message, getCmdType(), new RawContact[0]);
                }
                return;
            }
        }
        array = (RawContact[]) adapter.getEvents();
        sendItemsResult(message, getCmdType(), array);
    }
}
