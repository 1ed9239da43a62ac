/*
 * Turns package added and removed broadcasts into packageadd and packageremove notifications sent
 * through the owning InstalledAppInfoCmd's dispatcher. Each notification carries an AppInfo with
 * the package name and the added flag.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydalin.mobilego.daemon.target.AppInfo;

class PackageChangeReceiver extends BroadcastReceiver {
    final InstalledAppInfoCmd appCmd;

    PackageChangeReceiver(InstalledAppInfoCmd appCmd) {
        super();
        this.appCmd = appCmd;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getDataString();
        if (packageName != null) {
            AppInfo appInfo = new AppInfo();
            // The data string is a package: URI, so the name is the text after the last colon;
            // "package:com.example.app" gives "com.example.app".
            appInfo.packageName = packageName.substring(packageName.lastIndexOf(":") + 1);
            if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                appInfo.added = true;
                // Exceptions from sending are caught and dropped, so a failed notify does not
                // escape onReceive.
                try {
                    appCmd.getDispatcher().sendNotify(null, CommandType.packageadd, appInfo, null);
                } catch (Exception e) {
                }
            } else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
                appInfo.added = false;
                try {
                    appCmd.getDispatcher().sendNotify(null, CommandType.packageremove, appInfo, null);
                } catch (Exception e2) {
                }
            }
        }
    }
}
