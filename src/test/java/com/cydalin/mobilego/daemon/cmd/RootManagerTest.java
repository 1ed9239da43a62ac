package com.cydalin.mobilego.daemon.cmd;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** What a root command leaves for the install's reader: pm's answer, with /bin/sh as the su. */
public class RootManagerTest {
    @Test
    public void keepsWhatPmInstallAnswered() {
        assertEquals(0, RootManager.execAsUser("/bin/sh", "echo Success"));
        assertEquals("", new RootManager(null, null).getOutput());
        assertEquals(0, RootManager.execAsUser("/bin/sh", "echo 'Failure [INSTALL_FAILED_INVALID_APK]'"));
        assertEquals("INSTALL_FAILED_INVALID_APK", new RootManager(null, null).getOutput());
        RootManager.execAsUser("/bin/sh", "echo Failure");
        assertEquals("Failure", new RootManager(null, null).getOutput());
    }
}
