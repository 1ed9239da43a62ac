package com.cydalin.mobilego.daemon.target.android;

import android.content.pm.IPackageDataObserver;

import java.util.concurrent.CountDownLatch;

/**
 * Releases the waiting AppManager once PackageManager.freeStorageAndNotify has cleared the caches.
 */
class FreeStorageObserver extends IPackageDataObserver.Stub {
    final AppManager manager;
    private final CountDownLatch latch;

    FreeStorageObserver(AppManager manager, CountDownLatch latch) {
        this.manager = manager;
        this.latch = latch;
    }

    @Override
    public void onRemoveCompleted(String packageName, boolean succeeded) {
        latch.countDown();
    }
}
