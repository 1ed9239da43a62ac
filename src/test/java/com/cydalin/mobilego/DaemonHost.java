package com.cydalin.mobilego;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.ServiceManager;
import android.os.storage.StorageManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import com.android.internal.telephony.ISms;

import com.cydalin.mobilego.stand.PhoneMediaScanner;
import com.cydalin.mobilego.stand.PhonePackageManager;
import com.cydalin.mobilego.stand.PhoneProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

/**
 * The host's part of the start (Robolectric is the Android host): `mvn -q test -Dtest=DaemonHost [-Dport=P]`.
 * It registers the provider stand-in, launches AndroidDaemon as `am start [--ei NetworkPort P]` would, starts the
 * DaemonService the activity asked for and runs the main looper until the service is stopped (the session ended).
 * It also plays the rest of the phone that the jobs need: mounted storage with real sizes, the media scanner
 * (PhoneMediaScanner), the package manager's freeing of storage (PhonePackageManager) and the radio's SMS sending.
 * Not named *Test, so `mvn test` skips it; the session tests use its static parts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneMediaScanner.class, PhonePackageManager.class})
public class DaemonHost {
    /** Every authority of the phone's providers that the code uses. */
    static final String[] AUTHORITIES = {"com.android.contacts", "contacts", "sms", "mms", "mms-sms", "call_log",
            "com.android.calendar", "media", "EmotionMedia", "browser", "com.android.blockednumber"};

    /** One stand-in instance serves every authority, named in its ProviderInfo as a phone's manifest names them. */
    public static PhoneProvider registerPhone() {
        ProviderInfo info = new ProviderInfo();
        info.authority = String.join(";", AUTHORITIES);
        return Robolectric.buildContentProvider(PhoneProvider.class).create(info).get();
    }

    /** A SIM: its subscription is the default for SMS, and the phone's SMS service names it to SmsManager. */
    public static void insertSim() {
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public int getPreferredSmsSubscription() {
                return SubscriptionManager.getDefaultSmsSubscriptionId();
            }

            @Override
            public IBinder asBinder() {
                return ServiceManager.getService("isms");
            }
        });
    }

    /**
     * Launches AndroidDaemon with the start intent's extras and starts the service it asked for, on a phone with
     * its storage mounted and a SIM for SMS.
     */
    public static ServiceController<DaemonService> start(Intent launch) {
        mountStorage();
        insertSim();
        Robolectric.buildActivity(AndroidDaemon.class, launch).create();
        Application app = RuntimeEnvironment.getApplication();
        Intent asked = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(DaemonService.class, asked).create().startCommand(0, 1);
    }

    /** Mounts the external storage (as the primary volume too) and gives StatFs the sizes of the folders. */
    private static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "Internal storage",
                        Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        storageSizes();
    }

    /**
     * Gives the data and external folders the total and free space that the folders behind them have now: for the
     * data folder, the one that holds the app's data here. Registering the same folders again only replaces their
     * figures, so the daemon's threads can read StatFs meanwhile.
     */
    private static void storageSizes() {
        statFs(Environment.getDataDirectory(), RuntimeEnvironment.getApplication().getDataDir());
        statFs(Environment.getExternalStorageDirectory(), Environment.getExternalStorageDirectory());
    }

    private static void statFs(File folder, File behind) {
        long block = ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(folder, (int) (behind.getTotalSpace() / block),
                (int) (behind.getFreeSpace() / block), (int) (behind.getUsableSpace() / block));
    }

    /**
     * One turn of the phone: StatFs gets the storage's sizes of now, the radio reports the text SmsManager was last
     * handed as sent (each part's sent intent fires with RESULT_OK), then the main looper runs what is due.
     */
    public static void turn() {
        storageSizes();
        ShadowSmsManager radio = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextMultipartParams text = radio.getLastSentMultipartTextMessageParams();
        if (text != null) {
            radio.clearLastSentMultipartTextMessageParams();
            for (PendingIntent sent : text.getSentIntents()) {
                try {
                    sent.send(Activity.RESULT_OK);
                } catch (PendingIntent.CanceledException e) {
                    // a one-shot intent shared by the parts fires once, as on a phone
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until someone stops the service, then destroys it; false if the time ran out. */
    public static boolean runUntilStopped(ServiceController<DaemonService> service, long millis) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + millis;
        while (shadowOf(app).getNextStoppedService() == null) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            turn();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        service.destroy();
        return true;
    }

    @Test
    public void serve() {
        registerPhone();
        Intent launch = new Intent();
        String port = System.getProperty("port");
        if (port != null && !port.isEmpty()) {
            launch.putExtra("NetworkPort", Integer.parseInt(port));
        }
        System.out.println("DaemonHost: serving on " + (launch.hasExtra("NetworkPort") ? "port " + port : "127.0.0.1:8373"));
        runUntilStopped(start(launch), Long.MAX_VALUE / 2);
        System.out.println("DaemonHost: the service stopped");
    }
}
