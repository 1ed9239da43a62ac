/*
 * Implements the package-control operations on Android: listing installed apps as AppInfo records,
 * installing, uninstalling, moving and launching packages, and reading storage, browser and
 * boot-receiver data. Package queries go through the PackageManager, ActivityManager and context
 * cached by the constructor. Privileged work runs as root shell commands through the RootManager
 * taken from the CommandRouter. When root is missing or a root command fails, most operations fall
 * back to opening a system screen and return a code meaning the user must confirm on the phone.
 * Listing methods call loadLauncherPackages before isManagedPackage so the launcher list is
 * current. Results are integer codes that getInstallResultMessage turns into text.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.cydalin.mobilego.ChangeDefaultSMSActivity;
import com.cydalin.mobilego.daemon.cmd.CommandRouter;
import com.cydalin.mobilego.daemon.cmd.RootManager;
import com.cydalin.mobilego.daemon.target.AppInfo;
import com.cydalin.mobilego.daemon.target.AppInfoType;
import com.cydalin.mobilego.daemon.target.AppStorageSummary;
import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.PackageController;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Android实现：AppManager
 */
public class AppManager implements PackageController {

    /**
     * Fixed list of broadcast action names covering package changes, network and wifi state,
     * calls, user unlock, time changes, power, bluetooth, location providers and incoming SMS.
     */
    private static final String[] monitoredActions = new String[]{
            "android.intent.action.PACKAGE_ADDED",             // 安装应用
            "android.intent.action.PACKAGE_REPLACED",          // 替换应用
            "android.intent.action.PACKAGE_REMOVED",           // 卸载应用
            "android.intent.action.PACKAGE_CHANGED",           // 改变应用
            "android.net.conn.CONNECTIVITY_CHANGE", //网络连接发生改变
            "android.intent.action.ANY_DATA_STATE",//网络接口状态改变
            "android.intent.action.NEW_OUTGOING_CALL",         //打电话的时候
            "android.intent.action.PHONE_STATE",  //来电
            "android.net.wifi.STATE_CHANGE", //网络状态改变
            "android.net.wifi.WIFI_STATE_CHANGED",     // wifi状态改变
            "android.intent.action.USER_PRESENT",
            "android.intent.action.TIME_SET",                   //修改了系统的时间
            "android.intent.action.ACTION_POWER_CONNECTED",             //接上电源线
            "android.intent.action.ACTION_POWER_DISCONNECTED",           //拔掉电源线
            "android.bluetooth.adapter.action.STATE_CHANGED",            // 蓝牙状态改变
            "android.location.PROVIDERS_CHANGED",        // 位置更新
            "android.provider.Telephony.SMS_RECEIVED"
    };

    /**
     * Package names of every activity that answers MAIN with the LAUNCHER category, rebuilt by
     * loadLauncherPackages. It stays null until that first call, and isManagedPackage then accepts
     * every package. A package with several launcher activities is listed once per activity, which
     * does no harm because lookups only test membership.
     */
    private List launcherPackages;
    private Context appContext;
    private PackageManager packageManager;
    /**
     * Captured once in the constructor; listApps uses it to put this app's own entry first.
     */
    private final String ownPackageName;
    private ActivityManager activityManager;
    /**
     * Root command runner; it stays null when the constructor gets a null router, so every path
     * that calls runRootCommand, getOutput or mountSystem needs a router.
     */
    private RootManager shell;

    /**
     * Returns null in two cases: a system package (FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP) when
     * withSystem is false, and any package whose apk file at publicSourceDir does not exist. Size
     * and install date come from the apk file's length and last-modified time, not from package
     * metadata. The caller sets the type field.
     */
    private AppInfo buildAppInfo(PackageInfo packageInfo, boolean withSystem) {

        boolean isSystem = hasSystemFlag(packageInfo.applicationInfo.flags);
        if ((isSystem) && (!withSystem))
            return null;
        AppInfo appInfo = new AppInfo();
        appInfo.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        appInfo.packageName = packageInfo.packageName;
        appInfo.versionName = packageInfo.versionName;
        // Version code is kept as a decimal string, for example 120 becomes "120".
        appInfo.versionCode = String.valueOf(packageInfo.versionCode);
        appInfo.isSystem = (isSystem ? 1 : 0);
        appInfo.sourceDir = packageInfo.applicationInfo.publicSourceDir;
        appInfo.uid = packageInfo.applicationInfo.uid;
        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            appInfo.isExtStorage = 1;
        } else {
            appInfo.isExtStorage = 0;
        }
        // Example: with withSystem true, a package whose recorded apk path is gone still yields
        // null, so listing callers drop it.
        File apkFile = new File(appInfo.sourceDir);
        if (apkFile.exists()) {
            appInfo.size = apkFile.length();
            appInfo.installDate = apkFile.lastModified();
            if (canMoveToSdcard(packageInfo)) {
                appInfo.canMove = 1;
            } else {
                appInfo.canMove = 0;
            }
            return appInfo;
        }

        return null;
    }

    /**
     * 执行命令
     *
     * @param command 命令
     */
    private String runCommand(String command[]) {
        // The argument array is run directly as a process, with no shell, so each element reaches
        // the program unchanged.
        ProcessBuilder pb = new ProcessBuilder(command);

        InputStream eis = null;
        InputStream is = null;
        Process process = null;
        String msg = "";
        try {
            // The result holds all of stderr, then a newline, then all of stdout, decoded with the
            // default charset. On any exception the empty string is returned, or whatever was read
            // before the failure if decoding had already happened.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            process = pb.start();
            eis = process.getErrorStream();

            int read = -1;
            // error stream
            while ((read = eis.read()) != -1) {
                baos.write(read);
            }
            // This separator is written even when stderr is empty, so a silent command returns
            // "\n" followed by its stdout.
            baos.write("\n".getBytes());

            // input stream
            is = process.getInputStream();
            while ((read = is.read()) != -1) {
                baos.write(read);
            }

            byte[] data = baos.toByteArray();
            msg = new String(data);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed and the process destroyed whether reading succeeded or
            // threw.
            try {
                if (eis != null) {
                    eis.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (process != null) {
                process.destroy();
            }
        }
        return msg;
    }


    /**
     * Asks for usage stats over the last 10 seconds (now - 10000 ms) with INTERVAL_BEST. It
     * returns an empty list when the service is unavailable. The list can also be empty when no
     * app was used in that window. getForegroundPackage checks hasUsageStatsPermission before
     * calling this.
     */
    public static List queryRecentUsageStats(Context context) {
        List usageStats;
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager != null) {
            long now = System.currentTimeMillis();
            usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - 10000L, now);
        } else {
            usageStats = Collections.emptyList();
        }
        return usageStats;
    }

    /**
     * 将drawable绘制后转为PNG数据
     */
    private byte[] drawableToPng(Drawable drawable) {

        // Opacity picks the bitmap format: OPAQUE drawables use RGB_565, which has no alpha
        // channel. Every other opacity uses ARGB_8888 so transparency survives in the PNG.
        int opacity = drawable.getOpacity();
        // A drawable without an intrinsic size (-1) is drawn on one pixel.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, opacity != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // A drawable's default bounds are empty, so without these bounds draw would paint nothing
        // onto the bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out
            // above.
            baos.close();
        } catch (IOException e) {
        }
        return byteArray;
    }


    /**
     * 卸载应用
     */
    private int uninstallApp(PackageInfo packageInfo) {
        int result = 0;
        String sourceDir = packageInfo.applicationInfo.publicSourceDir;
        if (sourceDir.startsWith("/system/app")) {
            if (!removeSystemAppFiles(sourceDir)) {
                result = 19;
            }
        } else if (sourceDir.startsWith("/data/cust/app")) {
            String cmd1 = "mount -o,remount -t yaffs2 /dev/block/mtdblock0 /cust_backup";
            String cmd2 = "";
            String cmd3 = "";
            // If the remount fails, no file is touched and the missing-file case is never reached.
            // If the apk is already gone, the result stays 0.
            if (!shell.runRootCommand(cmd1)) {
                result = 20;
            } else {
                File file = new File(sourceDir);
                if (file.exists()) {
                    cmd2 = "chmod 777 " + sourceDir;
                    // The chmod result is ignored; only the rm result decides between 0 and 19.
                    shell.runRootCommand(cmd2);
                    cmd3 = "rm " + sourceDir;
                    if (!shell.runRootCommand(cmd3)) {
                        result = 19;
                    }
                }
            }
        } else if (sourceDir.startsWith("/data/app")) {
            // The package name is shell-quoted because the command is passed as one string to the
            // root shell.
            String cmd = "pm uninstall " + shellQuote(packageInfo.packageName);
            if (!shell.runRootCommand(cmd)) {
                result = startUninstallActivity(packageInfo.packageName);
            }
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * Wraps the argument in single quotes and replaces each embedded quote with '\'' (close,
     * escaped quote, reopen). For example, it's becomes 'it'\''s', which the shell reads back as
     * it's.
     */
    private static String shellQuote(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * An updated preinstalled app counts as system through FLAG_UPDATED_SYSTEM_APP, even though
     * its current apk usually lives outside the system partition.
     */
    private boolean hasSystemFlag(int flags) {
        boolean isSystem = false;
        if (((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || ((flags & ApplicationInfo.FLAG_SYSTEM) != 0))
            isSystem = true;
        return isSystem;
    }

    /**
     * Checks the "android:get_usage_stats" app op for this app's own uid and package. Only
     * MODE_ALLOWED counts as granted. MODE_DEFAULT, MODE_IGNORED or any exception, such as a
     * missing AppOpsManager on old releases, gives false.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        boolean allowed = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName);
            if (mode == AppOpsManager.MODE_ALLOWED)
                allowed = true;
        } catch (Exception e) {
        }

        return allowed;
    }

    private void loadLauncherPackages() {
        // A new list replaces the old one on every call, so launchers installed or removed since
        // the last listing are reflected.
        this.launcherPackages = new ArrayList();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        List launchers = this.packageManager.queryIntentActivities(intent, 0);
        int count = launchers.size();
        for (int i = 0; i < count; i++) {
            ResolveInfo resolveInfo = (ResolveInfo) launchers.get(i);
            this.launcherPackages.add(resolveInfo.activityInfo.packageName);
        }
    }

    /**
     * 打开安全设置
     */
    private void openAppSettings() {
        // Before API 14 this opens the application settings screen; from API 14 on it opens
        // security settings, where the unknown-sources switch is found.
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            intent.setAction("android.settings.APPLICATION_SETTINGS");

        } else {
            intent.setAction("android.settings.SECURITY_SETTINGS");
        }

        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP reuses
        // an existing settings instance instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.appContext.startActivity(intent);
    }

    /**
     * 非系统应用或桌面可启动的应用返回true
     */
    private boolean isManagedPackage(String packageName) {
        boolean result = false;
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = this.appContext.getPackageManager().getApplicationInfo(packageName, 0);
            int appFlags = applicationInfo.flags;
            boolean isLaunch = false;
            if (((appFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) && ((appFlags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                isLaunch = true;
            }
            // isLaunch = true,为非系统应用
            if (isLaunch) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Null means loadLauncherPackages has not run yet, so nothing can be filtered out.
        if (this.launcherPackages == null) {
            return true;
        }

        if (packageName == null) {
            return false;
        }

        int packageListSize = this.launcherPackages.size();
        for (int i = 0; i < packageListSize; i++) {
            String str = (String) this.launcherPackages.get(i);
            if (str.equalsIgnoreCase(packageName)) {
                return true;
            }
        }

        return result;
    }

    /**
     * 将pm install的输出解析为错误码
     *
     * @param errorCode pm install的输出
     */
    private int parseInstallError(String errorCode) {
        MobileGoLog.error("install apk errorCode = " + errorCode);

        int ret = -1;

        if (errorCode == null || errorCode.length() == 0) {
            ret = 0;
        } else if (errorCode.equalsIgnoreCase("failure")) {
            // failure保持-1
        } else if (errorCode.equalsIgnoreCase("install_failed_invalid_apk")) {
            ret = 4;
        } else if (errorCode.equalsIgnoreCase("install_failed_insufficient_storage")) {
            ret = 5;
        } else if (errorCode.equalsIgnoreCase("install_failed_missing_shared_library")) {
            ret = 6;
        } else if (errorCode.equalsIgnoreCase("install_failed_container_error")) {
            ret = 7;
        } else if (errorCode.equalsIgnoreCase("install_failed_older_sdk")) {
            ret = 8;
        } else if (errorCode.equalsIgnoreCase("install_failed_shared_user_incompatible")) {
            ret = 9;
        } else if (errorCode.equalsIgnoreCase("install_failed_update_incompatible")) {
            ret = 10;
        } else if (errorCode.equalsIgnoreCase("install_failed_dexopt")) {
            ret = 11;
        } else if (errorCode.equalsIgnoreCase("install_failed_already_exists")) {
            ret = 12;
        } else if (errorCode.equalsIgnoreCase("install_failed_conflicting_provider")) {
            ret = 13;
        } else if (errorCode.equalsIgnoreCase("install_parse_failed_inconsistent_certificates")) {
            ret = 14;
        } else if (errorCode.equalsIgnoreCase("install_parse_failed_manifest_malformed")) {
            ret = 15;
        } else if (errorCode.equalsIgnoreCase("install_parse_failed_unexpected_exception")) {
            ret = 16;
        } else if (errorCode.equalsIgnoreCase("install_parse_failed_no_certificates")) {
            ret = 17;
        } else if (errorCode.equalsIgnoreCase("install_failed_media_unavailable")) {
            ret = 30;
        }

        return ret;
    }

    /**
     * 获取前台应用的包名
     */
    @SuppressWarnings("deprecation")
    private String getForegroundPackage() {
        String topPackageName = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // get packagename for build model less the 5.0.
            List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(1);
            topPackageName = (appTasks.get(0)).topActivity.getPackageName();
            return topPackageName;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // get packagename for build model equals 5.0.
            List<ActivityManager.RunningAppProcessInfo> runningAppList = activityManager.getRunningAppProcesses();
            // Processes hosting several packages, such as shared system processes, are skipped
            // because they name no single app.
            for (ActivityManager.RunningAppProcessInfo running : runningAppList) {
                if (running.pkgList.length == 1) {
                    return running.pkgList[0];
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // get packagename for build model more 5.1.
            Log.d("ACC", "-----------------------");
            if (hasUsageStatsPermission(this.appContext)) {
                List usageStatsList = queryRecentUsageStats(this.appContext);
                if (usageStatsList != null && usageStatsList.size() != 0) {
                    UsageStats usageStats = null;
                    Iterator iterator = usageStatsList.iterator();
                    while (iterator.hasNext()) {
                        UsageStats next = (UsageStats) iterator.next();
                        // Keeps the entry with the largest lastTimeUsed. On a tie the earlier
                        // entry in the list wins, because the comparison is strict.
                        if ((usageStats == null)
                                || (usageStats.getLastTimeUsed() < next.getLastTimeUsed())) {
                            usageStats = next;
                        }
                    }
                    return usageStats.getPackageName();
                }
                return null;
            }
        }

        return "";
    }

    /**
     * 删除系统应用
     *
     * @param sourceDir 安装目录
     */
    private boolean removeSystemAppFiles(String sourceDir) {
        boolean result = false;
        String cmd2 = ""; //cmd2 -> rm odex
        String cmd3 = ""; //cmd3 -> rm apk
        String oldRuntimePath = sourceDir.substring(0, sourceDir.lastIndexOf(".")) + ".odex";
        boolean showLog = false;
        File systemFile = new File("/system");
        if (!systemFile.canWrite()) {
            showLog = shell.mountSystem(showLog);
            if (!showLog) {
                return showLog;
            } else {
                result = true;
            }
        } else {
            result = false;
        }

        File odexFile = new File(oldRuntimePath);
        if (odexFile.exists()) {
            // The file is made writable before it is removed; only the rm command's result is
            // kept.
            cmd2 = "chmod 777 " + oldRuntimePath;
            shell.runRootCommand(cmd2);
            cmd2 = "rm " + oldRuntimePath;
            result = shell.runRootCommand(cmd2);
            if (result == false)
                return result;
        }

        File apkFile = new File(sourceDir);
        if (apkFile.exists()) {
            cmd3 = "chmod 777 " + sourceDir;
            shell.runRootCommand(cmd3);
            cmd3 = "rm " + sourceDir;
            result = shell.runRootCommand(cmd3);
        }
        return result;
    }

    /**
     * 打开系统卸载界面
     */
    private int startUninstallActivity(String packageName) {
        int retVal = 2;
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.appContext.startActivity(intent);

        return retVal;
    }

    /**
     * 用户已安装应用打开详情
     */
    private int openAppDetails(String packageName) {
        String packageExtra = "";
        Intent intent = new Intent();
        int sdkVersion = Build.VERSION.SDK_INT;
        int retVal = 3;
        if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", packageName, null));
        } else {
            if (sdkVersion == Build.VERSION_CODES.FROYO) {
                packageExtra = "pkg";
            } else {
                packageExtra = "com.android.settings.ApplicationPkgName";
            }
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(packageExtra, packageName);
        }

        this.appContext.startActivity(intent);

        return retVal;
    }

    /**
     * Caches the context's services for all later calls. Without a router the root shell stays
     * null.
     */
    public AppManager(Context context, CommandRouter router) {
        this.appContext = context;
        this.packageManager = context.getPackageManager();
        this.ownPackageName = context.getPackageName();
        this.activityManager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (router != null)
            this.shell = router.getRootManager();
    }


    @Override
    public int setDefaultSmsApp(String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intentDefault = new Intent(appContext, ChangeDefaultSMSActivity.class);
            intentDefault.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intentDefault);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent("android.provider.Telephony.ACTION_CHANGE_DEFAULT");
            intent.putExtra("package", packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
        return 0;
    }


    @Override
    public int installApk(String fileName, int option) {
        // Returns -1 straight away when unknown sources are off; the settings screen is not opened
        // here.
        int result = -1;
        boolean isInstallSuccess = false;
        String command = "";
        boolean isAllowInstallApk = isUnknownSourcesAllowed(false);
        if (!isAllowInstallApk) {
            return result;
        } else {
            String apkFilePath = new File(fileName).getParent();
            // An apk placed directly in the app's cache directory is made readable to other users
            // (directory 705, file 604) so the installer process can open it.
            if (apkFilePath.equalsIgnoreCase(this.appContext.getCacheDir().getPath())) {
                runCommand(new String[]{"chmod", "705", apkFilePath});
                runCommand(new String[]{"chmod", "604", fileName});
            }
        }

        // A file name containing "androiddaemon.apk", compared in lower case, always goes to the
        // installer screen, even on rooted devices.
        if (fileName.toLowerCase().contains("androiddaemon.apk")) {
            result = installApkFile(fileName);
        } else if (RootManager.isDeviceRooted()) {
            // Option 1 adds -f and option 2 adds -s to pm install; 0 and any other value run a
            // plain install.
            if (option == 0) {
                command = "pm install " + shellQuote(fileName);
            } else if (option == 1) {
                command = "pm install -f " + shellQuote(fileName);
            } else if (option == 2) {
                command = "pm install -s " + shellQuote(fileName);
            } else {
                command = "pm install " + shellQuote(fileName);
            }
            isInstallSuccess = shell.runRootCommand(command);
            // When the root command runs, its output is parsed into a code. When the command
            // fails, the installer screen is opened and 1 is returned.
            if (isInstallSuccess) {
                result = parseInstallError(shell.getOutput());
            } else {
                result = installApkFile(fileName);
            }
        } else {
            result = installApkFile(fileName);
        }

        return result;
    }

    public int installApkFile(String fileName) {
        int result = 1;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + fileName), "application/vnd.android.package-archive");
        this.appContext.startActivity(intent);
        return result;
    }

    @Override
    public AppInfo getDefaultSmsAppInfo() {
        AppInfo appInfo = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String packageName = Settings.Secure.getString(this.appContext.getContentResolver(), "sms_default_application");
            appInfo = new AppInfo();
            appInfo.packageName = packageName;
            appInfo.type = AppInfoType.single;
        }

        return appInfo;
    }


    @Override
    public AppInfo loadAppIcon(AppInfo appInfo) {
        try {
            PackageInfo packageInfo = this.packageManager.getPackageInfo(appInfo.packageName, 0);
            Drawable icon = packageInfo.applicationInfo.loadIcon(this.packageManager);
            byte[] png = drawableToPng(icon);
            appInfo.icon = png;
            appInfo.type = AppInfoType.pic;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    @Override
    public AppInfo getAppInfo(AppInfo app, boolean details) {
        AppInfo appInfo = new AppInfo();
        try {
            PackageInfo packageInfo = this.packageManager.getPackageInfo(app.packageName, 0);
            appInfo = buildAppInfo(packageInfo, true);
            // No apk file found: answered as an unknown package is.
            if (appInfo == null)
                return new AppInfo();
            if (details)
                appInfo = loadPackageDetails(appInfo);
            else
                appInfo.type = AppInfoType.list;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }


    @Override
    public AppStorageSummary getInstalledAppsSize(boolean userOnly) {
        loadLauncherPackages();
        AppStorageSummary appStorageSummary = new AppStorageSummary();
        List<PackageInfo> packageInfos = this.packageManager.getInstalledPackages(0);
        if (packageInfos != null) {
            for (PackageInfo packageInfo : packageInfos) {
                if (isManagedPackage(packageInfo.packageName)) {
                    if ((!hasSystemFlag(packageInfo.applicationInfo.flags)) || (!userOnly)) {
                        if (!packageInfo.packageName.equals(this.appContext.getPackageName())) {
                            File packageFile = new File(packageInfo.applicationInfo.publicSourceDir);
                            if (packageFile.exists()) {
                                appStorageSummary.totalSize += packageFile.length();
                            }
                            if (packageFile.length() != 0) {
                                appStorageSummary.count = (1 + appStorageSummary.count);
                            }
                        }
                    }
                }
            }
        }
        return appStorageSummary;
    }

    @Override
    public String getInstallResultMessage(int errorCode) {
        String message = "";
        switch (errorCode) {
            case -1:
                message = "unknow failed";
                break;
            case 1:
                message = "app install confirm on phone";
                ScreenWakeHelper.startScreenWake();
                break;
            case 2:
                message = "app uninstall confirm on phone";
                ScreenWakeHelper.startScreenWake();
                break;
            case 3:
                message = "app move confirm on phone";
                ScreenWakeHelper.startScreenWake();
                break;
            case 4:
                message = "install_failed_invalid_apk";
                break;
            case 5:
                message = "install_failed_insufficient_storage";
                break;
            case 6:
                message = "install_failed_missing_shared_library";
                break;
            case 7:
                message = "install_failed_container_error";
                break;
            case 8:
                message = "install_failed_older_sdk";
                break;
            case 9:
                message = "install_failed_shared_user_incompatible";
                break;
            case 10:
                message = "install_failed_update_incompatible";
                break;
            case 11:
                message = "install_failed_dexopt";
                break;
            case 12:
                message = "install_failed_already_exists";
                break;
            case 13:
                message = "install_failed_conflicting_provider";
                break;
            case 14:
                message = "install_parse_failed_inconsistent_certificates";
                break;
            case 15:
                message = "install_parse_failed_manifest_malformed";
                break;
            case 16:
                message = "install_parse_failed_unexpected_exception";
                break;
            case 17:
                message = "install_parse_failed_no_certificates";
                break;
            case 18:
                message = "uninstall system app for unroot";
                break;
            case 19:
                message = "delete system file failed";
                break;
            case 20:
                message = "remount block failed";
                break;
            case 30:
                message = "install_failed_media_unavailable";
                break;
            default:
                message = "unknow failed";
                break;
        }
        return message;
    }

    @Override
    public void streamAppList(boolean withSystem, final AppListCallback callback) {
        List packageInfoList = this.packageManager.getInstalledPackages(0);
        if (packageInfoList != null) {
            loadLauncherPackages();

            final List<AppInfo> appInfoList = new ArrayList<AppInfo>();
            for (PackageInfo packageInfo : (List<PackageInfo>) packageInfoList) {
                if (isManagedPackage(packageInfo.packageName) && !packageInfo.packageName.startsWith("com.cydalin")) {
                    AppInfo appInfo = buildAppInfo(packageInfo, withSystem);
                    if (appInfo != null) {
                        appInfo.type = AppInfoType.list;
                        appInfoList.add(appInfo);
                    }
                }
            }

            // The page count comes from the callback for the list size; pages hold getPageSize
            // entries each.
            int count = callback.getPageCount(appInfoList.size());
            int pageSize = callback.getPageSize();
            boolean isAllAppSubmitted = false;
            List currentAppList = new ArrayList();
            int i = 0;
            // Full pages go out as indexes 0, 1, and so on, and the loop stops once count pages
            // are sent. Example: 25 apps, page size 10, count 3 gives pages 0 and 1 here and
            // leaves 5 entries over.
            for (AppInfo appInfo : (ArrayList<AppInfo>) appInfoList) {
                currentAppList.add(appInfo);
                if (currentAppList.size() < pageSize)
                    continue;

                callback.onPage(i, count,
                        (AppInfo[]) currentAppList.toArray(new AppInfo[0]));
                currentAppList.clear();
                ++i;
                isAllAppSubmitted = true;
                if (i >= count)
                    break;
            }

            // A partial last page is always sent as index count - 1, so in the example above the 5
            // leftover apps arrive as page 2.
            if (currentAppList.size() > 0) {
                isAllAppSubmitted = true;
                callback.onPage(count - 1, count,
                        (AppInfo[]) currentAppList.toArray(new AppInfo[0]));
                appInfoList.clear();
            }

            // When nothing was sent, which happens for an empty list, one empty page at index 0
            // still goes out so the receiver gets a call.
            if (!isAllAppSubmitted) {
                callback.onPage(0, count,
                        (AppInfo[]) currentAppList.toArray(new AppInfo[0]));
                appInfoList.clear();
            }
        } else {
            callback.onPage(0, 0, null);
        }
    }

    /**
     * Returns true if the app is already on external storage. It returns false if FLAG_SYSTEM or
     * bit 29 of the flags is set. Otherwise it reads installLocation through reflection: auto,
     * prefer-external and unspecified allow a move, and any other value does not. If reading the
     * field throws, the answer falls back to true from API 8 on and false below.
     */
    public boolean canMoveToSdcard(PackageInfo packageInfo) {
        boolean isMove = false;
        try {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                isMove = true;
            } else if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    || ((packageInfo.applicationInfo.flags & 1 << 29) != 0)) {
                isMove = false;
            } else {
                Field field = ApplicationInfo.class.getField("installLocation");
                int installLocation = field.getInt(packageInfo.applicationInfo);
                switch (installLocation) {
                    case PackageInfo.INSTALL_LOCATION_AUTO:
                        isMove = true;
                        break;
                    case PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL:
                        isMove = true;
                        break;
                    case PackageInfo.INSTALL_LOCATION_UNSPECIFIED:
                        MobileGoLog.verbose(packageInfo.packageName
                                + "install location is  unspecified.");
                        isMove = true;
                        break;
                    default:
                        isMove = false;
                        break;
                }
            }
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                isMove = true;
            }
        }
        return isMove;
    }

    @Override
    public int launchApp(String packageName) {
        int result = -1;
        try {
            Intent intent = new Intent();
            intent = this.packageManager.getLaunchIntentForPackage(packageName);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.appContext.startActivity(intent);
            result = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public AppInfo getRunningApp() {
        AppInfo appInfo = new AppInfo();
        String packageName = getForegroundPackage();
        appInfo.appName = packageName;
        appInfo.type = AppInfoType.runningapp;
        return appInfo;
    }

    /**
     * The first lookup fails fast for an unknown name; the second fetches requested permissions.
     * Sizes come from getPackageSizeInfo, called through reflection with a PackageStatsObserver
     * that holds the latch. The calling thread waits on the latch, so whatever the observer fills
     * is in place before return. If any step throws, the record comes back with only the fields
     * set so far.
     */
    public AppInfo loadPackageDetails(AppInfo appInfo) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.packageManager.getPackageInfo(appInfo.packageName, 0);
            packageInfo = this.packageManager.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                appInfo.permissions = Arrays.asList(packageInfo.requestedPermissions);
            }
            appInfo.type = AppInfoType.single;
            appInfo.uid = packageInfo.applicationInfo.uid;
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            Method method = this.packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            method.invoke(this.packageManager, appInfo.packageName, new PackageStatsObserver(this, appInfo, countDownLatch));
            try {
                countDownLatch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    @Override
    public AppInfo[] listApps(boolean withSystem) {
        loadLauncherPackages();
        List<PackageInfo> packageInfos = this.packageManager.getInstalledPackages(0);
        if (packageInfos == null)
            return null;
        AppInfo[] result = null;
        if (packageInfos != null) {
            int packageSize = packageInfos.size();
            List<AppInfo> appInfoList = new ArrayList<AppInfo>();
            for (int i = 0; i < packageSize; ++i) {
                PackageInfo packageInfo = packageInfos.get(i);
                if (isManagedPackage(packageInfo.packageName)) {
                    AppInfo appInfo = buildAppInfo(packageInfo, withSystem);
                    if (appInfo != null) {
                        appInfo.type = AppInfoType.list;
                        if (appInfo.packageName.equalsIgnoreCase(this.ownPackageName))
                            appInfoList.add(0, appInfo);
                        else {
                            appInfoList.add(appInfo);
                        }
                    }
                }
            }

            result = appInfoList.toArray(new AppInfo[0]);
        }
        return result;
    }

    @Override
    public int uninstallPackage(String packageName) {
        int result = 0;
        try {
            PackageManager packageManager = this.appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            boolean isSystem = false;
            if (packageInfo != null) {
                isSystem = hasSystemFlag(packageInfo.applicationInfo.flags);
            }

            if (RootManager.isDeviceRooted()) {
                if (isSystem) {
                    result = uninstallApp(packageInfo);
                } else {
                    String cmd = "pm uninstall " + shellQuote(packageName);
                    if (!shell.runRootCommand(cmd)) {
                        result = startUninstallActivity(packageName);
                    }
                }
            } else if (isSystem) {
                result = 18;
            } else {
                result = startUninstallActivity(packageName);
            }
        } catch (Exception e) {
            result = -1;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isUnknownSourcesAllowed(boolean openSettings) {
        ContentResolver resolver = this.appContext.getContentResolver();
        int setting = Settings.Secure.getInt(resolver, "install_non_market_apps", 0);
        boolean allowed = false;
        if (setting != 0)
            allowed = true;
        Log.i("llc", "isAllow==" + allowed + ";isShowSet==" + openSettings);
        if ((!allowed) && (openSettings))
            openAppSettings();
        return allowed;
    }

    @Override
    public AppInfo[] listBootReceivers() {
        Intent intent = new Intent("android.intent.action.BOOT_COMPLETED");
        PackageManager packageManager = this.appContext.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS);

        AppInfo[] result = null;
        if (resolveInfoList.size() != 0) {
            List<AppInfo> appList = new ArrayList<AppInfo>();
            for (ResolveInfo resolveInfo : resolveInfoList) {
                ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
                if (hasSystemFlag(applicationInfo.flags))
                    continue;

                int componentState = packageManager.getComponentEnabledSetting(componentName);
                if (componentState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    continue;
                }
                AppInfo appInfo = new AppInfo();
                appInfo.packageName = applicationInfo.packageName;
                appInfo.type = AppInfoType.packagename;
                // Duplicate packages with several boot receivers are skipped through
                // List.contains, which relies on AppInfo.equals.
                if (appList.contains(appInfo))
                    continue;
                appList.add(appInfo);
            }

            result = appList.toArray(new AppInfo[0]);
        }
        return result;
    }

    @Override
    public void killBackgroundApp(String packageName) {
        if (packageName.equals("com.cydalin.mobilego")) {
            return;
        }
        this.activityManager.killBackgroundProcesses(packageName);
    }


    @Override
    public AppInfo[] getAllPackageSizes() {
        PackageManager pm = appContext.getPackageManager();
        ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        long totalSize = 0;
        for (int i = 0, count = packageInfos.size(); i < count; i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            AppInfo info = new AppInfo();
            info.packageName = packageInfo.packageName;
            info = getAppInfo(info, true);

            if (info.packageSize != null) {
                appInfos.add(info);
                // packageSize is a decimal string, so it is parsed before being added.
                totalSize += Long.parseLong(info.packageSize);
                MobileGoLog.debug("package=" + info.packageName + "  size=" + info.packageSize);
            }
        }
        return appInfos.toArray(new AppInfo[0]);
    }

    @Override
    public int freeStorage() {
        int i = 0;
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
            Method method = this.packageManager.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            method.invoke(this.packageManager, Long.MAX_VALUE, new FreeStorageObserver(this, countDownLatch));
            countDownLatch.await();
        } catch (Exception e) {
            i = -1;
        }
        return i;
    }

    @Override
    public int moveAppToSdcard(String packageName) {
        PackageManager pm = appContext.getPackageManager();
        PackageInfo packageInfo = null;
        String packageURI = null;
        int result = -1;
        int err = 0;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            MobileGoLog.error("InstalledAppInfoManager::showInstalledAppDetails, getPackageInfo exception: "
                    + e.toString());
            err = -1;
            packageInfo = null;
        }

        if (err == 0) {
            if (packageInfo == null) {
                return result;
            }

            if (canMoveToSdcard(packageInfo)) {
                packageURI = packageInfo.applicationInfo.publicSourceDir;
                if (RootManager.isDeviceRooted()) {
                    String cmdMiddle = "";
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                        cmdMiddle = "pm install -r -f ";
                    } else {
                        cmdMiddle = "pm install -r -s ";
                    }
                    if (shell.runRootCommand(cmdMiddle + packageURI)) {
                        result = parseInstallError(shell.getOutput());
                    }
                } else {
                    result = openAppDetails(packageName);
                }
            } else {
                MobileGoLog.error("InstalledAppInfoManager::app can Not move, packageName: "
                        + packageName);
            }
        }
        return result;
    }

    @Override
    public int getBrowserHistoryCount() {
        int count = 0;
        Uri uri = Uri.parse("content://browser/bookmarks");
        try {
            Cursor cursor = appContext.getContentResolver().query(uri,
                    null, "bookmark = 0", null, null);
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {

        }

        return count;
    }

    @Override
    public int clearAppData(String packageName) {
        int ret = -1;
        String command = "pm clear " + shellQuote(packageName);

        boolean isClean = shell.runRootCommand(command);
        if (!isClean) {
            int result = RootManager.execAsUser(RootManager.getSuBinary(),
                    command);
            if (result != 0) {
                ret = -1;
            } else {
                ret = 0;
            }
        } else {
            ret = 0;
        }

        return ret;
    }


    @Override
    public int clearBrowserHistory() {
        int ret = -1;
        try {
            Uri uri = Uri.parse("content://browser/bookmarks");
            appContext.getContentResolver().delete(uri, "bookmark = 0",
                    null);
            ret = 0;
        } catch (Exception ex) {

        }

        return ret;
    }


    @Override
    public int disableBootReceivers(String packageName) {
        int ret = -1;
        try {
            Intent intent = new Intent("android.intent.action.BOOT_COMPLETED");
            PackageManager pm = appContext.getPackageManager();
            List<ResolveInfo> resolveList = pm.queryBroadcastReceivers(intent,
                    PackageManager.GET_DISABLED_COMPONENTS);

            List<String> receiverClasses = new ArrayList<String>();
            for (ResolveInfo resolveInfo : resolveList) {
                if (!resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(packageName)) {
                    continue;
                }

                ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                int componentState = pm.getComponentEnabledSetting(componentName);
                if (componentState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    receiverClasses.add(componentName.getClassName());
                }
            }

            if (receiverClasses.size() > 0) {
                for (String receiverClassName : receiverClasses) {
                    String disableCmd = String.format("pm disable '%s/%s'",
                            packageName, receiverClassName);
                    boolean isDisable = shell.runRootCommand(disableCmd);
                    if (!isDisable) {
                        int result = RootManager.execAsUser(RootManager.getSuBinary(),
                                disableCmd);
                        if (result != 0) {
                            return -1;
                        }
                    }
                }
            }
            ret = 0;
        } catch (Exception e) {

        }

        return ret;
    }


    @Override
    public boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = appContext.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList();
        for (PackageInfo packageInfo : packageInfos) {
            packageNames.add(packageInfo.packageName);
        }
        return packageNames.contains(packageName);
    }


    @Override
    public AppInfo[] getBrowsers() {
        String testurl = "http://www.baidu.com";
        String action = "android.intent.action.VIEW";
        PackageManager pm = appContext.getPackageManager();
        Intent intent = new Intent(action, Uri.parse(testurl));
        intent.setComponent(null);
        int flags = PackageManager.GET_RESOLVED_FILTER | PackageManager.MATCH_DEFAULT_ONLY;
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent,
                flags);
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            AppInfo appInfo = new AppInfo();
            appInfo.packageName = resolveInfo.activityInfo.packageName;
            appInfo = getAppInfo(appInfo, true);

            MobileGoLog.debug("browser=" + appInfo.packageName);
            if (appInfo.dataSize != null) {
                appInfos.add(appInfo);
            }
        }

        return appInfos.toArray(new AppInfo[0]);
    }


}
