package com.cydalin.mobilego.daemon.target;

/**
 * The installed apps of the phone: listing, details, install and uninstall, and the app-related
 * settings the installedappinfo commands reach. Int results are 0 on success, else an error code
 * that getInstallResultMessage turns into text.
 */
public interface PackageController {
    int setDefaultSmsApp(String packageName);

    int installApk(String fileName, int option);

    AppInfo getDefaultSmsAppInfo();

    AppInfo loadAppIcon(AppInfo app);

    AppInfo getAppInfo(AppInfo app, boolean details);

    AppStorageSummary getInstalledAppsSize(boolean userOnly);

    String getInstallResultMessage(int errorCode);

    void streamAppList(boolean withSystem, AppListCallback callback);

    int launchApp(String packageName);

    AppInfo getRunningApp();

    AppInfo[] listApps(boolean withSystem);

    int uninstallPackage(String packageName);

    boolean isUnknownSourcesAllowed(boolean openSettings);

    AppInfo[] listBootReceivers();

    void killBackgroundApp(String packageName);

    AppInfo[] getAllPackageSizes();

    int freeStorage();

    int moveAppToSdcard(String packageName);

    int getBrowserHistoryCount();

    int clearAppData(String packageName);

    int clearBrowserHistory();

    int disableBootReceivers(String packageName);

    boolean isPackageInstalled(String packageName);

    AppInfo[] getBrowsers();
}
