// Stand-in: the phone's package manager freeing storage and measuring an app. On a phone
// PackageManager.freeStorageAndNotify trims the apps' cache folders and then calls the observer back with
// onRemoveCompleted; Robolectric's package manager shadow does neither, so a caller waiting for the call back waits
// for ever. This Robolectric shadow of it empties the app's cache folder and calls the observer back.
// For the app's own package, getPackageSizeInfo measures as a phone does: the code size from the apk, the cache size
// from the app's cache folder and the data size from the rest of its data folder, and calls the observer back on the
// main looper. The external cache folder is not counted: under Robolectric it is the whole external storage. Other
// packages are left to Robolectric, which answers with the stats it holds for them.
package com.cydalin.mobilego.stand;

import android.app.ApplicationPackageManager;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PhonePackageManager extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected void freeStorageAndNotify(long idealStorageSize, IPackageDataObserver observer) {
        empty(RuntimeEnvironment.getApplication().getCacheDir());
        if (observer != null) {
            try {
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                // the caller is in this process
            }
        }
    }

    @Implementation
    @Override
    protected void getPackageSizeInfoAsUser(String packageName, int userId, Object observer) {
        Context app = RuntimeEnvironment.getApplication();
        if (!app.getPackageName().equals(packageName)) {
            super.getPackageSizeInfoAsUser(packageName, userId, observer);
            return;
        }
        PackageStats stats = new PackageStats(packageName);
        stats.codeSize = new File(app.getApplicationInfo().sourceDir).length();
        stats.cacheSize = size(app.getCacheDir());
        stats.dataSize = size(new File(app.getApplicationInfo().dataDir)) - stats.cacheSize;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                ((IPackageStatsObserver) observer).onGetStatsCompleted(stats, true);
            } catch (RemoteException e) {
                // the caller is in this process
            }
        });
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        long size = children == null ? file.length() : 0;
        for (File child : children == null ? new File[0] : children) {
            size += size(child);
        }
        return size;
    }

    private static void empty(File folder) {
        File[] children = folder.listFiles();
        for (File child : children == null ? new File[0] : children) {
            empty(child);
            child.delete();
        }
    }
}
