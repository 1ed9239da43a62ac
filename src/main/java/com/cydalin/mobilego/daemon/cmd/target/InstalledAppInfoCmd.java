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
        iFilter.addDataScheme("package");
        context.registerReceiver(this.appReceiver, iFilter);
    }

    private PackageController getAppInfoManager() {
        return TargetFactory.getPackageController();
    }

    @Override
    public void onDestroy() {
        if (this.appReceiver != null) {
            this.context.unregisterReceiver(this.appReceiver);
            this.appReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void handleSet(Message2 msg, ArgsCommand cmd, Action action) {
        int ret = 0;
        PackageController appInfoManager = getAppInfoManager();
        AppInfo appInfo = (AppInfo) cmd.getFirstTarget();
        if (appInfo == null && action != Action.cacheapp && action != Action.browserhistory) {
            throw new NullPointerException();
        }
        int uid = 0;
        if (!(action == Action.cacheapp || action == Action.browserhistory || appInfo.uid == null)) {
            uid = Integer.valueOf(appInfo.uid).intValue();
        }
        switch (action) {
            case cacheapp:
                ret = appInfoManager.clearAppCache();
                break;
            case smsapp:
                ScreenWakeHelper.startScreenWake();
                ret = appInfoManager.setDefaultSmsApp(appInfo.packageName);
                break;
            case appjump:
                ret = appInfoManager.jumpToApp(appInfo.packageName);
                break;
            case add:
            case update:
                ret = appInfoManager.installApp(appInfo.apkPath, uid);
                if (ret < 0) {
                    MobileGoLog.error("InstalledAppInfoCmd:reponseSet add/update failed.");
                    break;
                }
                break;
            case remove:
                ret = appInfoManager.uninstallApp(appInfo.packageName);
                if (ret < 0) {
                    MobileGoLog.error("InstalledAppInfoCmd:reponseSet remove failed.");
                    break;
                }
                break;
            case browserhistory:
                ret = appInfoManager.clearBrowserHistory();
                break;
            case kill:
                appInfoManager.killApp(appInfo.packageName);
                break;
            case app2sd:
                ret = appInfoManager.moveToSdCard(appInfo.packageName);
                if (ret < 0) {
                    MobileGoLog.error("InstalledAppInfoCmd:reponseSet app2sd failed.");
                    break;
                }
                break;
            case clearappdata:
                ret = appInfoManager.clearAppData(appInfo.packageName);
                break;
            case bootapp:
                ret = appInfoManager.setBootApp(appInfo.packageName);
                break;
            default:
                ret = -1;
                break;
        }
        if (ret != 0) {
            getClient().sendError(msg, ret, appInfoManager.getErrorMessage(ret));
        } else {
            respondOk(msg, getType());
        }
    }

    protected void respondString(Message2 msg, String value) {
        CommandArgs cmdArgs = new CommandArgs();
        cmdArgs.setLength(value);
        getClient().sendResponse(msg, null, null, cmdArgs, null);
    }

    protected void respondBoolean(Message2 msg, boolean value) {
        CommandArgs cmdArgs = new CommandArgs();
        cmdArgs.setExtra(String.valueOf(value));
        getClient().sendResponse(msg, null, null, cmdArgs, null);
    }

    @Override
    protected CommandType getType() {
        return CommandType.installedappinfo;
    }

    @Override
    protected void handleGet(Message2 msg) {
        PackageController appInfoManager = getAppInfoManager();
        ArgsCommand cmd = (ArgsCommand) msg.getCommand();
        CommandArgs cmdArgs = cmd.getArgs();
        AppInfo appInfo = (AppInfo) cmd.getFirstTarget();
        Action action = cmdArgs == null ? null : cmdArgs.getAction();
        if (action == Action.length) {
            AppStorageSummary stats = appInfoManager.getStorageSummary(true);
            respondLength(msg, getType(), stats.count, stats.totalSize);
        } else if (action == Action.prop) {
            boolean isroot = appInfoManager.checkRoot(true);
            if (!isroot) {
                ScreenWakeHelper.startScreenWake();
            }
            respondBoolean(msg, isroot);
        } else if (action == Action.exist && appInfoManager.isInstalled(appInfo.packageName)) {
            respondBooleanResult(msg, true);
        } else if (action == Action.smsapp) {
            respondTargets(msg, getType(), appInfoManager.getDefaultSmsApp());
        } else if (action == Action.runningapp) {
            AppInfo result = appInfoManager.getRunningApp();
            respondTargets(msg, getType(), result);
        } else if (action == Action.bootapp) {
            respondTargets(msg, getType(), appInfoManager.getBootApps());
        } else if (action == Action.cacheapp) {
            respondTargets(msg, getType(), appInfoManager.getCacheApps());
        } else if (action == Action.browserhistory) {
            respondString(msg, String.valueOf(appInfoManager.getBrowserHistorySize()));
        } else if (action == Action.process) {
            String str = ProcessMonitor.getInstance(this.context).getMemoryUsagePercent();
            respondStringResult(msg, str);
        } else if (action == Action.killprocess) {
            String info = ProcessMonitor.getInstance(this.context).cleanMemory();
            respondStringResult(msg, info);
        } else if (action == Action.browser) {
            respondTargets(msg, getType(), appInfoManager.getBrowsers());
        } else if (cmd.getTargets() == null || cmd.getTargets().length <= 0) {
            boolean recursive = cmdArgs == null ? false : cmdArgs.isRecursive();
            String extra = cmd.getExtra();
            if (extra != null) {
                CutParam cutParam = CutParam.parse(extra);
                if (cutParam.getCount() > 0) {
                    appInfoManager.listApps(recursive, new CutCallback(this, msg, cutParam));
                }
            } else {
                respondTargets(msg, getType(), appInfoManager.getApps(recursive));
            }
        } else if (action == Action.thumbnail) {
            appInfo = appInfoManager.getAppThumbnail((AppInfo) cmd.getFirstTarget());
            respondTargets(msg, getType(), appInfo);
        } else {
            appInfo = appInfoManager.getAppDetail((AppInfo) cmd.getFirstTarget(), true);
            respondTargets(msg, getType(), appInfo);
        }
    }

    protected void respondStringResult(Message2 msg, String info) {
        CommandArgs cmdArgs = new CommandArgs();
        cmdArgs.setFlags(info);
        getClient().sendResponse(msg, null, null, cmdArgs, null);
    }

    protected void respondBooleanResult(Message2 msg, boolean exist) {
        CommandArgs cmdArgs = new CommandArgs();
        cmdArgs.setTag(String.valueOf(exist));
        getClient().sendResponse(msg, null, null, cmdArgs, null);
    }
}
