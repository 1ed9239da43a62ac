/*
 * Serves the installed-application command type. The constructor registers a PackageChangeReceiver
 * for package added and removed broadcasts, and release unregisters it. applyCommand maps each
 * write action to one PackageController call and turns a nonzero return into an error that carries
 * the controller's message. handleQuery answers many read actions, from storage totals and
 * unknown-source status to running apps, browsers, and memory use through ProcessMonitor. Both
 * paths fetch the controller from the shared device API on each call. The stored context serves
 * for unregistering and for ProcessMonitor.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.AppInfo;
import com.cydalin.mobilego.daemon.target.AppStorageSummary;
import com.cydalin.mobilego.daemon.target.PackageController;
import com.cydalin.mobilego.daemon.target.android.ScreenWakeHelper;
import com.cydalin.mobilego.daemon.util.MobileGoLog;
import com.cydalin.mobilego.process.logic.ProcessMonitor;

public class InstalledAppInfoCmd extends BaseCmdManager {
    private BroadcastReceiver appReceiver;
    private Context context;

    public InstalledAppInfoCmd(Context context) {
        super(context);
        this.appReceiver = null;
        this.context = context;
        this.appReceiver = new PackageChangeReceiver(this);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.intent.action.PACKAGE_ADDED");
        iFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Without the package data scheme the filter would not match these broadcasts, because
        // their intent data is a package: URI.
        iFilter.addDataScheme("package");
        context.registerReceiver(this.appReceiver, iFilter);
    }

    private PackageController getAppInfoManager() {
        return deviceApi.getPackageController();
    }

    @Override
    public void release() {
        // The null check and the reset to null stop a repeated release from unregistering the
        // receiver twice.
        if (this.appReceiver != null) {
            this.context.unregisterReceiver(this.appReceiver);
            this.appReceiver = null;
        }
        super.release();
    }

    @Override
    protected void applyCommand(Message2 msg, ArgsCommand cmd, Action action) {
        int ret = 0;
        PackageController appInfoManager = getAppInfoManager();
        AppInfo appInfo = (AppInfo) cmd.getFirstTarget();
        // Every action except cacheapp and browserhistory needs a target, and a missing one raises
        // NullPointerException before any work starts.
        if (appInfo == null && action != Action.cacheapp && action != Action.browserhistory) {
            throw new NullPointerException();
        }
        int uid = 0;
        // location holds the uid as a decimal string and is parsed only for target actions.
        // Location "1000" yields uid 1000, a null location leaves uid 0, and non-numeric text
        // throws NumberFormatException.
        if (!(action == Action.cacheapp || action == Action.browserhistory || appInfo.location == null)) {
            uid = Integer.valueOf(appInfo.location).intValue();
        }
        switch (action) {
            case cacheapp:
                ret = appInfoManager.freeStorage();
                break;
            case smsapp:
                ScreenWakeHelper.startScreenWake();
                ret = appInfoManager.setDefaultSmsApp(appInfo.packageName);
                break;
            case appjump:
                ret = appInfoManager.launchApp(appInfo.packageName);
                break;
            case add:
            case update:
                // Add and update both go through installApk with the source path and the parsed
                // uid. A negative result is logged here and is then reported as an error below,
                // like any other nonzero code.
                ret = appInfoManager.installApk(appInfo.sourceDir, uid);
                if (ret < 0) {
                    MobileGoLog.error("InstalledAppInfoCmd:reponseSet add/update failed.");
                    break;
                }
                break;
            case remove:
                ret = appInfoManager.uninstallPackage(appInfo.packageName);
                if (ret < 0) {
                    MobileGoLog.error("InstalledAppInfoCmd:reponseSet remove failed.");
                    break;
                }
                break;
            case browserhistory:
                ret = appInfoManager.clearBrowserHistory();
                break;
            case kill:
                // kill does not keep a result, so ret stays 0 and the client gets a success reply
                // unless the call throws.
                appInfoManager.killBackgroundApp(appInfo.packageName);
                break;
            case app2sd:
                ret = appInfoManager.moveAppToSdcard(appInfo.packageName);
                if (ret < 0) {
                    MobileGoLog.error("InstalledAppInfoCmd:reponseSet app2sd failed.");
                    break;
                }
                break;
            case clearappdata:
                ret = appInfoManager.clearAppData(appInfo.packageName);
                break;
            case bootapp:
                ret = appInfoManager.disableBootReceivers(appInfo.packageName);
                break;
            default:
                // Any action not listed gives -1, which becomes an error reply.
                ret = -1;
                break;
        }
        // Any nonzero code, positive or negative, is sent as an error. Its text comes from
        // getInstallResultMessage even for actions that are not installs.
        if (ret != 0) {
            getDispatcher().sendError(msg, ret, appInfoManager.getInstallResultMessage(ret));
        } else {
            sendResult(msg, getCmdType());
        }
    }

    /**
     * Puts the string in the browser-history-count field of the reply args, with no command type
     * and no items.
     */
    protected void respondString(Message2 msg, String value) {
        CommandArgs cmdArgs = new CommandArgs();
        cmdArgs.setBrowserHistoryCount(value);
        getDispatcher().sendResponse(msg, null, null, cmdArgs, null);
    }

    /**
     * Sends the boolean as the text "true" or "false" in the extra field of the reply args.
     */
    protected void respondBoolean(Message2 msg, boolean value) {
        CommandArgs cmdArgs = new CommandArgs();
        cmdArgs.setExtra(String.valueOf(value));
        getDispatcher().sendResponse(msg, null, null, cmdArgs, null);
    }

    @Override
    protected CommandType getCmdType() {
        return CommandType.installedappinfo;
    }

    @Override
    protected void handleQuery(Message2 msg) {
        PackageController appInfoManager = getAppInfoManager();
        ArgsCommand cmd = (ArgsCommand) msg.getCommand();
        CommandArgs cmdArgs = cmd.getArgs();
        AppInfo appInfo = (AppInfo) cmd.getFirstTarget();
        // With no args the action is null, so every action branch is skipped. The request is then
        // treated as an app listing or a single-app lookup.
        Action action = cmdArgs == null ? null : cmdArgs.getAction();
        if (action == Action.length) {
            AppStorageSummary stats = appInfoManager.getInstalledAppsSize(true);
            sendRangeResult(msg, getCmdType(), stats.count, stats.totalSize);
        } else if (action == Action.prop) {
            // When unknown sources are not allowed, the screen is woken before the reply of false
            // is sent.
            boolean allowed = appInfoManager.isUnknownSourcesAllowed(true);
            if (!allowed) {
                ScreenWakeHelper.startScreenWake();
            }
            respondBoolean(msg, allowed);
        } else if (action == Action.exist) {
            // exist reads packageName from the first target, so it needs one; a missing target
            // throws NullPointerException.
            respondBooleanResult(msg, appInfoManager.isPackageInstalled(appInfo.packageName));
        } else if (action == Action.smsapp) {
            sendItemResult(msg, getCmdType(), appInfoManager.getDefaultSmsAppInfo());
        } else if (action == Action.runningapp) {
            AppInfo result = appInfoManager.getRunningApp();
            sendItemResult(msg, getCmdType(), result);
        } else if (action == Action.bootapp) {
            sendItemsResult(msg, getCmdType(), appInfoManager.listBootReceivers());
        } else if (action == Action.cacheapp) {
            sendItemsResult(msg, getCmdType(), appInfoManager.getAllPackageSizes());
        } else if (action == Action.browserhistory) {
            respondString(msg, String.valueOf(appInfoManager.getBrowserHistoryCount()));
        } else if (action == Action.process) {
            String str = ProcessMonitor.getInstance(this.context).getMemoryUsagePercent();
            respondStringResult(msg, str);
        } else if (action == Action.killprocess) {
            String info = ProcessMonitor.getInstance(this.context).cleanMemory();
            respondStringResult(msg, info);
        } else if (action == Action.browser) {
            sendItemsResult(msg, getCmdType(), appInfoManager.getBrowsers());
        } else if (cmd.getTargets() == null || cmd.getTargets().length <= 0) {
            boolean withSystem = cmdArgs == null ? false : cmdArgs.isWithSystem();
            String extra = cmd.getExtra();
            if (extra != null) {
                CutParam cutParam = CutParam.parse(extra);
                if (cutParam.getPageSize() > 0) {
                    appInfoManager.streamAppList(withSystem, new CutCallback(this, msg, cutParam));
                }
            } else {
                sendItemsResult(msg, getCmdType(), appInfoManager.listApps(withSystem));
            }
        } else if (action == Action.thumbnail) {
            appInfo = appInfoManager.loadAppIcon((AppInfo) cmd.getFirstTarget());
            sendItemResult(msg, getCmdType(), appInfo);
        } else {
            appInfo = appInfoManager.getAppInfo((AppInfo) cmd.getFirstTarget(), true);
            sendItemResult(msg, getCmdType(), appInfo);
        }
    }

    /**
     * Puts the text in the memory-percent field, and both the process and killprocess replies use
     * it.
     */
    protected void respondStringResult(Message2 msg, String info) {
        CommandArgs cmdArgs = new CommandArgs();
        cmdArgs.setMemoryPercent(info);
        getDispatcher().sendResponse(msg, null, null, cmdArgs, null);
    }

    /**
     * Sends the boolean as text in the tag field, whereas respondBoolean uses the extra field.
     */
    protected void respondBooleanResult(Message2 msg, boolean exist) {
        CommandArgs cmdArgs = new CommandArgs();
        cmdArgs.setTag(String.valueOf(exist));
        getDispatcher().sendResponse(msg, null, null, cmdArgs, null);
    }
}
