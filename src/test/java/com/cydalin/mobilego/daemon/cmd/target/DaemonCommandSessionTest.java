package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.items;
import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

/** ns=daemon and its twin ns=daemonroot (DaemonRootCommand) through a session. */
@RunWith(RobolectricTestRunner.class)
public class DaemonCommandSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void reportsTheDaemonVersion() throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo own = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name);
        own.versionName = "4.2";
        own.versionCode = 42;
        Element daemon = items(session.get("daemon", ""), "daemon").get(0);
        assertEquals("4.2", text(daemon, "versionname"));
        assertEquals("42", text(daemon, "versioncode"));
    }

    @Test
    public void reportsTheRootState() throws Exception {
        String su = com.cydalin.mobilego.daemon.util.zip.RootUtil.getSuPath();
        assertEquals(String.valueOf(su.length() > 0), text(session.get("daemonroot", ""), "isroot"));
    }
}
