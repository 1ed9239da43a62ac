/*
 * Routes incoming command messages to a fixed list of handlers and builds the notify, error and
 * response messages that go back through a single CommandListener. The constructor only creates
 * the RootManager and AndroidTargetFactory. Handlers exist only after initHandlers(), and
 * dispatch() ignores messages until then. Each handler is attached to this router when it is
 * registered, so it can call the send methods back. All outgoing traffic ends in send() or
 * forwardPair(), which drop data while no listener is set. releaseHandlers() tears the handlers
 * down, and a later initHandlers() builds a new set.
 */
package com.cydalin.mobilego.daemon.cmd;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ActionCommand;
import com.cydalin.mobilego.daemon.cmd.command.ArgCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.CommandHandler;
import com.cydalin.mobilego.daemon.cmd.command.ListCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.cmd.command.MessageType;
import com.cydalin.mobilego.daemon.cmd.command.RequestMessage;
import com.cydalin.mobilego.daemon.cmd.command.ResponseMessage;
import com.cydalin.mobilego.daemon.cmd.target.AlarmClockCmdManager;
import com.cydalin.mobilego.daemon.cmd.target.AudioCmd;
import com.cydalin.mobilego.daemon.cmd.target.BookmarkCommand;
import com.cydalin.mobilego.daemon.cmd.target.CalendarCommand;
import com.cydalin.mobilego.daemon.cmd.target.CallCommand;
import com.cydalin.mobilego.daemon.cmd.target.CallLogCommand;
import com.cydalin.mobilego.daemon.cmd.target.CommandType;
import com.cydalin.mobilego.daemon.cmd.target.ContactCommand;
import com.cydalin.mobilego.daemon.cmd.target.ContactGroupCommand;
import com.cydalin.mobilego.daemon.cmd.target.DaemonCommand;
import com.cydalin.mobilego.daemon.cmd.target.DaemonRootCommand;
import com.cydalin.mobilego.daemon.cmd.target.DataMemberCommand;
import com.cydalin.mobilego.daemon.cmd.target.DeviceInfoCommand;
import com.cydalin.mobilego.daemon.cmd.target.EventCommand;
import com.cydalin.mobilego.daemon.cmd.target.WallpaperCmd;
import com.cydalin.mobilego.daemon.cmd.target.FileCmdManager;
import com.cydalin.mobilego.daemon.cmd.target.FileStreamCmdManager;
import com.cydalin.mobilego.daemon.cmd.target.FtpCmdManager;
import com.cydalin.mobilego.daemon.cmd.target.ImageCmd;
import com.cydalin.mobilego.daemon.cmd.target.ImeCmd;
import com.cydalin.mobilego.daemon.cmd.target.InstalledAppInfoCmd;
import com.cydalin.mobilego.daemon.cmd.target.MediaScanCommand;
import com.cydalin.mobilego.daemon.cmd.target.RecommendStatisticsCmd;
import com.cydalin.mobilego.daemon.cmd.target.BlockListCmd;
import com.cydalin.mobilego.daemon.cmd.target.MirrorCommand;
import com.cydalin.mobilego.daemon.cmd.target.NotificationCommand;
import com.cydalin.mobilego.daemon.cmd.target.PcInfoCommand;
import com.cydalin.mobilego.daemon.cmd.target.PlaylistCommand;
import com.cydalin.mobilego.daemon.cmd.target.SmsTarget;
import com.cydalin.mobilego.daemon.cmd.target.StorageInfoCmd;
import com.cydalin.mobilego.daemon.cmd.target.SoundSettingCmd;
import com.cydalin.mobilego.daemon.cmd.target.VideoCmd;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.android.AndroidTargetFactory;

import java.util.ArrayList;
import java.util.Iterator;

public class CommandRouter{
    /**
     * Set from outside through setListener(); it is also what shutdown() closes.
     */
    private CommandListener listener;
    private Context context;
    
    /**
     * Built in the constructor with a back reference to this router, which it uses to send
     * root-state notifications.
     */
    RootManager rootManager = null;
    AndroidTargetFactory androidTarget;

    /**
     * Raw list of CommandHandler in registration order; null before initHandlers() and after
     * releaseHandlers().
     */
    private ArrayList handlers;

    
    public CommandRouter(Context ctx){
        this.context = ctx;

        rootManager = new RootManager(context, this);       
        androidTarget = new AndroidTargetFactory(context, this);
    }
    
    private void registerHandler(CommandHandler handler) {
        // attach() comes before add(), so a handler is already bound to the router by the time
        // dispatch() can reach it.
        handler.attach(CommandRouter.this);
        this.handlers.add(handler);
    }
    
    /**
     * Creates a new list and registers each handler with the same Context. Order matters:
     * dispatch() hands a message to the first handler whose accept() returns true, so when two
     * handlers both accept a message, the one listed earlier wins.
     */
    private void registerHandlers() {
        Context ctx = this.context;
        this.handlers = new ArrayList();
        registerHandler(new ContactGroupCommand(ctx));
        registerHandler(new ContactCommand(ctx));
        registerHandler(new RecommendStatisticsCmd(ctx));
        registerHandler(new SmsTarget(ctx));
        registerHandler(new EventCommand(ctx));
        registerHandler(new CalendarCommand(ctx));
        registerHandler(new PlaylistCommand(ctx));
        registerHandler(new FileCmdManager(ctx));
        registerHandler(new ImageCmd(ctx));
        registerHandler(new AudioCmd(ctx));
        registerHandler(new VideoCmd(ctx));
        registerHandler(new MediaScanCommand(ctx));
        registerHandler(new InstalledAppInfoCmd(ctx));
        registerHandler(new WallpaperCmd(ctx));
        registerHandler(new DeviceInfoCommand(ctx));
        registerHandler(new DaemonCommand(ctx));
        registerHandler(new DaemonRootCommand(ctx));
        registerHandler(new StorageInfoCmd(ctx));
        registerHandler(new DataMemberCommand(ctx));
        registerHandler(new FtpCmdManager(ctx));
        registerHandler(new PcInfoCommand(ctx));
        registerHandler(new CallLogCommand(ctx));
        registerHandler(new NotificationCommand(ctx));
        registerHandler(new CallCommand(ctx));
        registerHandler(new SoundSettingCmd(ctx));
        registerHandler(new FileStreamCmdManager(ctx));        
        registerHandler(new ImeCmd(ctx));
        registerHandler(new MirrorCommand(ctx));
        registerHandler(new BookmarkCommand(ctx));
        registerHandler(new AlarmClockCmdManager(ctx));
        registerHandler(new BlockListCmd(ctx));
    }

    public RootManager getRootManager(){
        return rootManager;
    }
    
    /**
     * Builds an unsolicited notify message, with action, target and data in an ActionCommand. The
     * id is set only when given, so a null id leaves the message's default; RootManager calls this
     * with a null action and id.
     */
    public void sendNotify(Action action, CommandType target, Model data, String id) {
        ResponseMessage responseMessage = new ResponseMessage();
        responseMessage.setType(MessageType.notify);
        if (id != null) {
            responseMessage.setId(id);
        }
        ActionCommand actionCommand = new ActionCommand();
        actionCommand.setAction(action);
        actionCommand.setTarget(target);
        actionCommand.setModel(data);
        responseMessage.setCommand(actionCommand);
        send(responseMessage);
    }

    /**
     * Reports a failure for the request message: the reply reuses its id and command target, and
     * errcode is sent as decimal text, so 13 becomes "13".
     */
    public void sendError(Message2 message, int errcode, String errstr) {
        RequestMessage responseMessage = new RequestMessage();
        responseMessage.setType(MessageType.error);
        responseMessage.setId(message.getId());
        ArgCommand argCommand = new ArgCommand();
        argCommand.setTarget(message.getCommand().getTarget());
        argCommand.setCode(String.valueOf(errcode));
        argCommand.setMessage(errstr);
        responseMessage.setCommand(argCommand);
        send(responseMessage);
    }
    
    /**
     * Replies with the request's id. A null target falls back to the request's own target. extra
     * and payload are set only when non-null, while model is always set, even when null.
     */
    public void sendResponse(Message2 request, CommandType target, String extra, CommandArgs payload, Model[] model) {
        RequestMessage responseMessage = new RequestMessage();
        responseMessage.setType(MessageType.response);
        responseMessage.setId(request.getId());
        ListCommand listCommand = new ListCommand();
        if (target == null) {
            target = request.getCommand().getTarget();
        }
        listCommand.setTarget(target);
        if (extra != null) {
            listCommand.setExtra(extra);
        }
        if (payload != null) {
            listCommand.setArgs(payload);
        }
        listCommand.setTargets(model);
        responseMessage.setCommand(listCommand);
        send(responseMessage);
    }
    
    /**
     * Error reply with no code. The text is the exception's simple class name, a colon and its
     * message, for example "UnsupportedOperationException:target type is unknow." from dispatch().
     */
    public void sendException(Message2 request, Exception e) {
        RequestMessage responseMessage = new RequestMessage();
        responseMessage.setType(MessageType.error);
        responseMessage.setId(request.getId());
        ArgCommand argCommand = new ArgCommand();
        argCommand.setTarget(request.getCommand().getTarget());
        argCommand.setMessage(new StringBuilder().append(e.getClass().getSimpleName()).append(":").append(e.getMessage()).toString());
        responseMessage.setCommand(argCommand);
        send(responseMessage);
    }
    
    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    /**
     * Passes a raw type/payload pair straight to the listener, without taking the lock that send()
     * holds.
     */
    public void forwardPair(String type, String payload) {
        if(listener != null) {
            listener.writePair(type, payload);
        }
    }
    
    public AndroidTargetFactory getAndroidTarget() {
        return androidTarget;
    }
    
    /**
     * Synchronized on the router, so messages sent by handlers on different threads reach the
     * listener one at a time.
     */
    public synchronized void send(Message2 message){
        if(listener != null) {
            listener.writeMessage(message);
        }
    }
    
    /**
     * Calls release() on each handler, then empties and nulls the list so that initHandlers()
     * builds fresh instances. A second call does nothing because of the null check.
     */
    public void releaseHandlers() {
        if (this.handlers != null) {
            Iterator it = this.handlers.iterator();
            while (it.hasNext()) {
                ((CommandHandler) it.next()).release();
            }
            this.handlers.clear();
            this.handlers = null;
        }
    }
    
    public void initHandlers() {
        // Does nothing while handlers exist, so repeated calls keep the current instances.
        if (this.handlers == null) {
            registerHandlers();
        }
        
    }
    
    /**
     * Only closes the listener; the handlers stay registered until releaseHandlers().
     */
    public void shutdown() {
        if(listener != null) {
            listener.close();
        }
    }

    /**
     * Offers the message to handlers in order and stops at the first accept() that returns true.
     * If none accepts, the sender gets an UnsupportedOperationException error reply. With no
     * handlers loaded, the message is dropped without any reply.
     */
    public void dispatch(Message2 message) {
        if (handlers != null) {
            boolean find = false;
            Iterator it = handlers.iterator();
            while (it.hasNext()) {
                if (((CommandHandler) it.next()).accept(message)) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                sendException(message, new UnsupportedOperationException("target type is unknow."));
            }
        }
    }

}
