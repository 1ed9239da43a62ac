/*
 * Handles input-method commands for the mobilegoime type. The constructor registers an
 * ImeStatusReceiver for a custom broadcast action, and release unregisters it before the base
 * release runs. applyCommand sends the update, selectall, cancelselect and sendentrykey actions to
 * the device API's ImeController and replies through the dispatcher. handleQuery answers getcurime
 * and getselecttext with a single ImeInfo. The type field of each reply ImeInfo tells what it
 * carries: 1 is an update result, 2 is the current IME name and 3 is the selected text.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;
import android.content.IntentFilter;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.ImeController;
import com.cydalin.mobilego.daemon.target.ImeInfo;
import com.cydalin.mobilego.daemon.util.NoActionException;

public class ImeCmd extends BaseCmdManager {
    private ImeStatusReceiver imeReceiver;
    private Context context;

    public ImeCmd(Context context) {
        super(context);
        this.imeReceiver = null;
        this.context = context;
        // The receiver holds this command so it can reach the controller and the dispatcher; it
        // stays registered with the given context until release is called.
        this.imeReceiver = new ImeStatusReceiver(this);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.intent.action.MobileGoImeNotify_BROADCAST");
        context.registerReceiver(this.imeReceiver, iFilter);
    }

    @Override
    public void release() {
        // The null check and the reset to null make a second release call skip unregistering,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        if (this.imeReceiver != null) {
            context.unregisterReceiver(this.imeReceiver);
            this.imeReceiver = null;
        }
        super.release();
    }

    @Override
    protected void applyCommand(Message2 msg, ArgsCommand cmd, Action action) {
        ImeInfo imeInfo = (ImeInfo) cmd.getFirstTarget();
        ImeController imeController = getController();
        if (action == Action.update) {
            int ret = imeController.update(imeInfo);
            ImeInfo info = new ImeInfo();
            info.setType(1);
            info.setId(imeInfo.getId());
            ImeInfo[] list = new ImeInfo[1];
            // Maps the controller's return code to a result string: 0 gives success, -1 gives
            // notime, and any other value gives fail, so ret 5 reports fail.
            if (ret == 0) {
                info.setResult("success");
                list[0] = info;
            } else if (ret == -1) {
                info.setResult("notime");
                list[0] = info;
            } else {
                info.setResult("fail");
                list[0] = info;
            }
            // Update replies with the one-element list rather than calling sendResult, so the
            // client receives both the IME id and its result.
            getDispatcher().sendResponse(msg, getCmdType(), null, null, list);
        } else if (action == Action.selectall) {
            imeController.setSelectAll(true);
            sendResult(msg, getCmdType());
        } else if (action == Action.cancelselect) {
            imeController.setSelectAll(false);
            sendResult(msg, getCmdType());
        } else if (action == Action.sendentrykey) {
            imeController.sendEnterKey();
            sendResult(msg, getCmdType());
        }
    }

    @Override
    protected CommandType getCmdType() {
        return CommandType.mobilegoime;
    }

    @Override
    protected void handleQuery(Message2 msg) throws NoActionException {
        ArgsCommand ac = (ArgsCommand) msg.getCommand();
        Action act = ac.getAction();
        ImeController imeController = getController();
        // Actions other than getcurime and getselecttext send no reply from this method.
        if (act == Action.getcurime) {
            String imeName = imeController.getCurrentIme();
            ImeInfo info = new ImeInfo();
            info.setType(2);
            info.setCurrentIme(imeName);
            sendItemsResult(msg, CommandType.mobilegoime, new ImeInfo[] { info });
        } else if (act == Action.getselecttext) {
            String text = imeController.getSelectedText();
            ImeInfo info = new ImeInfo();
            info.setType(3);
            info.setSelectedText(text);
            sendItemsResult(msg, CommandType.mobilegoime, new ImeInfo[] { info });
        }
    }

    protected ImeController getController() {
        return deviceApi.getImeController();
    }
}
