package com.cydalin.mobilego;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.cydalin.mobilego.stand.PhoneProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part of the start (Robolectric is the Android host): `mvn -q test -Dtest=DaemonHost [-Dport=P]`.
 * It registers the provider stand-in, launches AndroidDaemon as `am start [--ei NetworkPort P]` would, starts the
 * DaemonService the activity asked for and runs the main looper until the service is stopped (the session ended).
 * Not named *Test, so `mvn test` skips it; the session tests use its static parts.
 */
@RunWith(RobolectricTestRunner.class)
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

    /** Launches AndroidDaemon with the start intent's extras and starts the service it asked for. */
    public static ServiceController<DaemonService> start(Intent launch) {
        Robolectric.buildActivity(AndroidDaemon.class, launch).create();
        Application app = RuntimeEnvironment.getApplication();
        Intent asked = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(DaemonService.class, asked).create().startCommand(0, 1);
    }

    /** Runs the main looper until someone stops the service, then destroys it; false if the time ran out. */
    public static boolean runUntilStopped(ServiceController<DaemonService> service, long millis) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + millis;
        while (shadowOf(app).getNextStoppedService() == null) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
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
