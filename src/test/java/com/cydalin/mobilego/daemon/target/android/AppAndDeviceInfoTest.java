package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cydalin.mobilego.daemon.target.AppInfo;
import com.cydalin.mobilego.daemon.target.AppInfoType;
import com.cydalin.mobilego.daemon.target.AppStorageSummary;
import com.cydalin.mobilego.daemon.target.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-port-mdpi")
public class AppAndDeviceInfoTest {

    private static void install(Application app, String name, int flags, int apkBytes) throws Exception {
        File apk = File.createTempFile(name, ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), new byte[apkBytes]);
        PackageInfo pi = new PackageInfo();
        pi.packageName = name;
        pi.versionName = "2.1";
        pi.versionCode = 21;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = name;
        pi.applicationInfo.nonLocalizedLabel = "Label of " + name;
        pi.applicationInfo.flags = flags;
        pi.applicationInfo.uid = 10123;
        pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Test
    public void listsUserAppsWithTheirFieldsAndAnswersExistAndLength() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.notes", 0, 1000);
        install(app, "com.example.system", ApplicationInfo.FLAG_SYSTEM, 500);
        AppManager apps = new AppManager(app, null);

        AppInfo[] listed = apps.listApps(true);
        // The daemon's own package comes first; a system app not on the launcher is never listed.
        assertEquals(2, listed.length);
        assertEquals(app.getPackageName(), listed[0].packageName);
        AppInfo notes = listed[1];
        assertEquals("com.example.notes", notes.packageName);
        assertEquals("Label of com.example.notes", notes.appName);
        assertEquals("2.1", notes.versionName);
        assertEquals("21", notes.versionCode);
        assertEquals(0, notes.isSystem);
        assertEquals(10123, notes.uid);
        assertEquals(1000, notes.size);

        assertTrue(apps.isPackageInstalled("com.example.notes"));
        assertFalse(apps.isPackageInstalled("com.example.absent"));

        AppStorageSummary length = apps.getInstalledAppsSize(true);
        assertEquals(1, length.count);
        assertEquals(1000, length.totalSize);
        assertEquals(AppInfoType.list, apps.getAppInfo(notes, false).type);
    }

    @Test
    public void anAppWhoseApkIsGoneIsAnsweredAsAnUnknownOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.gone", 0, 10);
        new File(app.getPackageManager().getApplicationInfo("com.example.gone", 0).publicSourceDir).delete();
        AppInfo asked = new AppInfo();
        asked.packageName = "com.example.gone";

        assertEquals(null, new AppManager(app, null).getAppInfo(asked, false).packageName);
    }

    @Test
    public void deviceInfoComesFromBuildTelephonyAndTheDisplay() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("X1");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setNetworkOperatorName("Op");

        DeviceInfo info = new DeviceInfoCollector(app).getDeviceInfo();

        assertEquals("Acme", info.manufacturer);
        assertEquals("X1", info.model);
        assertEquals("356938035643809", info.imei);
        assertEquals("Op", info.operator);
        assertEquals(Build.VERSION.SDK_INT, info.sdk);
        assertEquals(360, info.widthPixels);
        assertEquals(640, info.heightPixels);
        assertEquals("en-US", info.locale);
        assertEquals("0", info.phoneRoot);
    }
}
