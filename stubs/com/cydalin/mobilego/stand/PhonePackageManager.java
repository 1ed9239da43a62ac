// Stand-in: the phone's package manager freeing storage. On a phone PackageManager.freeStorageAndNotify trims the
// apps' cache folders and then calls the observer back with onRemoveCompleted; Robolectric's package manager shadow
// does neither, so a caller waiting for the call back waits for ever. This Robolectric shadow of it empties the app's
// cache folder and calls the observer back.
package com.cydalin.mobilego.stand;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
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

    private static void empty(File folder) {
        File[] children = folder.listFiles();
        for (File child : children == null ? new File[0] : children) {
            empty(child);
            child.delete();
        }
    }
}
