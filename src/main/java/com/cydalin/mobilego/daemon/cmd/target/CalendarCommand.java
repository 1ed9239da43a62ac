package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.CalendarProvider;
import com.cydalin.mobilego.daemon.target.RawContact;

/**
 * Command handler for calendars; entries are carried as RawContact objects.
 */
public class CalendarCommand extends BaseCmdManager {

    public CalendarCommand(Context context) {
        super(context);
    }

    private CalendarProvider getCalendarStore() {
        return TargetFactory.calendarProvider();
    }

    @Override
    protected void applyAction(Message2 message, ArgsCommand command, Action action) {
        CalendarProvider store = getCalendarStore();
        RawContact raw = (RawContact) command.getFirstTarget();
        int modify = 0;
        switch (action) {
            case remove:
                // A null target removes every calendar entry; either way a result of zero or less
                // throws below.
                modify = null == raw ? store.removeAll() : store.remove(raw);
                break;
            case add:
                if ((modify = store.add(raw)) > 0) {
                    // On success the reply carries the stored copy from getStored, not the request
                    // object.
                    RawContact rc = raw.getStored();
                    sendResult(message, getDataType(), rc);
                    return;
                }
                break;
        }
        // Unlisted actions leave modify at zero, so they throw rather than reply.
        if (modify <= 0) {
            throw new UnsupportedOperationException("set nothing");
        }
        sendResult(message, getDataType());
    }

    @Override
    protected CommandType getDataType() {
        return CommandType.calendar;
    }

    @Override
    protected void sendAll(Message2 message) {
        CalendarProvider adapter = getCalendarStore();
        RawContact[] array = (RawContact[]) adapter.getAll();
        sendResult(message, getDataType(), array);
    }
}
