/*
 * Base for the per-target command handlers. The router hands each incoming message to accept(),
 * which claims it only when the command's target equals the subclass's getCmdType(). It then
 * routes chat, notify and get messages to handleQuery(), and set messages to applyCommand() along
 * with the command's action. attach() must run first: it stores the router that every reply helper
 * and error report goes through, and it fetches the device data sources that subclasses read from
 * deviceApi. Each send helper is a thin wrapper over the router's sendResponse(request, type,
 * token, args, models) and differs only in which of the last three it fills.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.CommandRouter;
import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Command;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.CommandHandler;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.CalendarDataSource;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.android.file.DataSources;
import com.cydalin.mobilego.daemon.util.NoActionException;
import com.cydalin.mobilego.daemon.util.NoTargetException;

import java.io.IOException;

public abstract class BaseCmdManager implements CommandHandler, CalendarDataSource {
    protected Context context;
    /**
     * Subclass methods read this directly, so they need attach() to have run since the last
     * release().
     */
    protected DataSources deviceApi;
    protected CommandRouter dispatcher;

    public BaseCmdManager(Context context) {
        this.context = context;
    }

    @Override // com.cydalin.mobilego.daemon.cmd.command.CommandHandler
    public void release() {
        // After release(), deviceApi stays null until attach() is called again.
        if (this.deviceApi != null) {
            this.deviceApi = null;
        }
    }

    /**
     * Called by accept() for set messages, with the command already cast to ArgsCommand and its
     * action passed alongside. Anything this throws is reported through the router's
     * sendException().
     */
    protected abstract void applyCommand(Message2 message2, ArgsCommand argsCommand, Action action) throws NoTargetException, IOException;

    protected void sendResult(Message2 request, CommandType cmd) {
        this.dispatcher.sendResponse(request, cmd, null, null, null);
    }

    /**
     * A total size of -1 leaves the total size unset, so only the count goes out, as the length.
     */
    protected void sendCountResult(Message2 request, CommandType cmd, long count) {
        sendRangeResult(request, cmd, count, -1L);
    }

    /**
     * For example, count 20 with totalSize 4096 sends size "20" and total size "4096". With
     * totalSize -1, only "20" goes out.
     */
    protected void sendRangeResult(Message2 request, CommandType cmd, long count, long totalSize) {
        CommandArgs args = new CommandArgs();
        // Written as <length size=totalSize>count</length>. A negative total size means none.
        args.setSize(String.valueOf(count));
        if (totalSize >= 0) {
            args.setTotalSize(String.valueOf(totalSize));
        }
        this.dispatcher.sendResponse(request, cmd, null, args, null);
    }

    protected void sendItemResult(Message2 request, CommandType cmd, Model model) {
        this.dispatcher.sendResponse(request, cmd, null, null, new Model[]{model});
    }

    protected void sendNamedItemsResult(Message2 request, CommandType cmd, String token, Model[] models) {
        this.dispatcher.sendResponse(request, cmd, token, null, models);
    }

    protected void sendItemsResult(Message2 request, CommandType cmd, Model[] models) {
        this.dispatcher.sendResponse(request, cmd, null, null, models);
    }

    @Override // com.cydalin.mobilego.daemon.cmd.command.CommandHandler
    public void attach(CommandRouter dispatcher) {
        this.dispatcher = dispatcher;
        this.deviceApi = dispatcher.getAndroidTarget();
    }

    @Override // com.cydalin.mobilego.daemon.cmd.command.CommandHandler
    public boolean accept(Message2 message) {
        boolean isSupported;
        Command cmd = message.getCommand();
        isSupported = isSupported(cmd.getTarget());
        if (isSupported) {
            try {
                switch (message.getType()) {
                    case chat:
                    case notify:
                    case get:
                        handleQuery(message);
                        break;
                    case set:
                        // A set message is assumed to carry an ArgsCommand. Any other Command type
                        // throws ClassCastException here, which the catch below reports like any
                        // handler failure.
                        ArgsCommand argsCommand = (ArgsCommand) cmd;
                        applyCommand(message, argsCommand, argsCommand.getAction());
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                this.dispatcher.sendException(message, e);
            }
        }
        return isSupported;
    }

    /**
     * Compared by identity, so a subclass whose getCmdType() returns null matches only commands
     * with a null target.
     */
    protected boolean isSupported(CommandType target) {
        return target == getCmdType();
    }

    protected abstract CommandType getCmdType();

    public CommandRouter getDispatcher() {
        return this.dispatcher;
    }

    protected abstract void handleQuery(Message2 message2) throws NoActionException;

    /**
     * Sends the same empty response as sendResult().
     */
    protected void sendNotifyAck(Message2 request, CommandType cmd) {
        this.dispatcher.sendResponse(request, cmd, null, null, null);
    }
}
