package com.cydalin.mobilego.daemon.target.android;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.cydalin.mobilego.daemon.target.AppInfo;

import java.util.concurrent.CountDownLatch;

/**
 * Receives one app's sizes from PackageManager.getPackageSizeInfo into its AppInfo, then releases
 * the waiting AppManager.
 */
class PackageStatsObserver extends IPackageStatsObserver.Stub {
    final AppManager manager;
    private final AppInfo appInfo;
    private final CountDownLatch latch;

    PackageStatsObserver(AppManager manager, AppInfo appInfo, CountDownLatch latch) {
        this.manager = manager;
        this.appInfo = appInfo;
        this.latch = latch;
    }

    @Override
    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        if (succeeded && stats != null) {
            appInfo.cacheSize = String.valueOf(stats.cacheSize);
            appInfo.dataSize = String.valueOf(stats.dataSize);
            appInfo.packageSize = String.valueOf(stats.codeSize + stats.dataSize + stats.cacheSize);
        }
        latch.countDown();
    }
}
