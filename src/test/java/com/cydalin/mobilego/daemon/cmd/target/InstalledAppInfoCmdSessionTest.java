package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.items;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

/** ns=installedappinfo through a session. */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppInfoCmdSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void listsCountsAndFindsAnInstalledApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = File.createTempFile("notes", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), new byte[1000]);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.notes";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(pi);

        Element page = session.request("get", "<query ns=\"installedappinfo\" param=\"0|0|0|a\"></query>");
        Element notes = items(page, "installedappinfo").get(0);
        assertEquals("com.example.notes", text(notes, "packagename"));
        assertEquals("1000", text(notes, "size"));
        List<Element> all = items(session.get("installedappinfo", ""), "packagename");
        assertEquals("com.cydalin.mobilego", all.get(0).getTextContent());
        assertEquals("com.example.notes", all.get(1).getTextContent());

        Element length = (Element) session.get("installedappinfo", "<action>length</action>")
                .getElementsByTagName("length").item(0);
        assertEquals("1", length.getTextContent());
        assertEquals("1000", length.getAttribute("size"));

        assertEquals("true", text(session.get("installedappinfo", "<action>exist</action>"
                + "<installedappinfo><packagename>com.example.notes</packagename></installedappinfo>"), "exist"));
        assertEquals("false", text(session.get("installedappinfo", "<action>exist</action>"
                + "<installedappinfo><packagename>com.example.none</packagename></installedappinfo>"), "exist"));
    }

    @Test
    public void listsAppSizesFreesCachesTellsTheMemoryAndKills() throws Exception {
        String self = "<installedappinfo><packagename>com.cydalin.mobilego</packagename></installedappinfo>";
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        Files.write(cached.toPath(), new byte[100]);
        Element sizes = session.get("installedappinfo", "<action>cacheapp</action>");
        assertEquals("com.cydalin.mobilego", text(sizes, "packagename"));
        assertEquals("100", text(sizes, "cachesize"));
        assertEquals("response", session.set("installedappinfo", "cacheapp", "").getAttribute("type"));
        assertFalse(cached.exists());
        assertEquals("0", text(session.get("installedappinfo", "<action>cacheapp</action>"), "cachesize"));
        org.junit.Assert.assertTrue(text(session.get("installedappinfo", "<action>process</action>"), "count").matches("\\d+"));
        assertEquals("response", session.set("installedappinfo", "kill", self).getAttribute("type"));
    }
}
