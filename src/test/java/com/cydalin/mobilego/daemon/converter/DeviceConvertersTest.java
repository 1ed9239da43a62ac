package com.cydalin.mobilego.daemon.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.cydalin.mobilego.daemon.converter.ConverterXml.read;
import static com.cydalin.mobilego.daemon.converter.ConverterXml.write;

import com.cydalin.mobilego.daemon.target.AppInfo;
import com.cydalin.mobilego.daemon.target.AppInfoType;
import com.cydalin.mobilego.daemon.target.AppStorageSummary;
import com.cydalin.mobilego.daemon.target.DataSummary;
import com.cydalin.mobilego.daemon.target.DeviceInfo;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The installedappinfo and deviceinfo converters through XStream (deviceinfo logs, so Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceConvertersTest {

    @Test
    public void installedAppWritesAListRowAndReadsAnInstallRequest() {
        AppInfo app = new AppInfo();
        app.type = AppInfoType.list;
        app.packageName = "com.example.notes";
        app.versionName = "2.1";
        app.appName = "Notes";
        app.uid = 10123;
        app.size = 1000;
        app.canMove = 1;
        assertEquals("<installedappinfo><packagename>com.example.notes</packagename><versionname>2.1</versionname>"
                + "<appname>Notes</appname><issystem>0</issystem><installdate>0</installdate><isextstorage>0</isextstorage>"
                + "<uid>10123</uid><size>1000</size><iscanmove>1</iscanmove></installedappinfo>",
                write(new InstalledAppInfoSerializer(), app));

        AppInfo read = (AppInfo) read(new InstalledAppInfoSerializer(),
                "<installedappinfo><packagename>p</packagename><sourcedir>/data/local/tmp/a.apk</sourcedir>"
                        + "<location>2</location></installedappinfo>");
        assertEquals("p", read.packageName);
        assertEquals("/data/local/tmp/a.apk", read.sourceDir);
        assertEquals("2", read.location);
    }

    @Test
    public void deviceInfoAndDataSummaryWriteDeviceinfo() {
        DeviceInfo info = new DeviceInfo();
        info.manufacturer = "Acme";
        info.imei = "3569";
        info.sdk = 35;
        info.widthPixels = 360;
        info.heightPixels = 640;
        info.deviceId = "FF";
        assertEquals("<deviceinfo><manufacturer>Acme</manufacturer><imei>3569</imei><sdk>35</sdk>"
                + "<haspermanent>false</haspermanent><batterystatus>0</batterystatus><heightpixels>640</heightpixels>"
                + "<widthpixels>360</widthpixels><deviceid>FF</deviceid></deviceinfo>", write(new DeviceInfoSerializer(), info));

        DataSummary summary = new DataSummary();
        summary.contactCount = "4";
        summary.installedApps = new AppStorageSummary();
        summary.installedApps.count = 2;
        summary.installedApps.totalSize = 3000;
        assertEquals("<deviceinfo><contact><length>4</length></contact><installedappinfo><length>2</length><size>3000</size>"
                + "<sdPathSize>0</sdPathSize><sdextPathSize>0</sdextPathSize></installedappinfo></deviceinfo>",
                write(new DeviceInfoSerializer(), summary));
    }

    @Test
    public void deviceInfoKeepsTheAccountOutOfTheLog() {
        DeviceInfo info = new DeviceInfo();
        info.googleAccount = "ann@example.com";
        write(new DeviceInfoSerializer(), info);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("ann@example.com"));
        }
    }
}
