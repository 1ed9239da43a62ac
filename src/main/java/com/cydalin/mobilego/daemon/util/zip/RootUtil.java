package com.cydalin.mobilego.daemon.util.zip;

import android.util.Log;

import com.cydalin.mobilego.daemon.cmd.RootManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Runs shell commands as root through the device's su. The static calls run one command each and
 * wait for it; an instance keeps one root shell open for a batch of commands until release().
 * Where the device has no su, every command fails (false, or nothing done).
 */
public class RootUtil {
    private static final String TAG = "RootUtil";
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/sbin/su", "/vendor/bin/su"};
    private static final String[] BUSYBOX_PATHS = {"/system/xbin/busybox", "/system/bin/busybox", "/sbin/busybox"};
    private static Boolean rootAccess;

    private Process shell;
    private OutputStream shellInput;

    private static String find(String[] paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return path;
            }
        }
        return "";
    }

    private static String quote(String path) {
        return "'" + path.replace("'", "'\\''") + "'";
    }

    /** The su binary's path, or "" when the device has none. */
    public static String getSuPath() {
        return find(SU_PATHS);
    }

    /** Whether su has already given a root shell (initRootShell asks for one). */
    public static boolean hasRootAccess() {
        return rootAccess != null && rootAccess;
    }

    /** Asks su for a root shell once, so that the user answers the prompt before the transfer. */
    public static void initRootShell() {
        if (rootAccess == null) {
            rootAccess = run("id") == 0;
        }
    }

    private static int run(String command) {
        return RootManager.execAsUser(RootManager.getSuBinary(), command);
    }

    public static void fixPermissions(String path) {
        run("chmod 777 " + quote(path));
    }

    public static void setDirMode(String path) {
        run("chmod 771 " + quote(path));
    }

    public static boolean execChown(String command) {
        return run(command) == 0;
    }

    private void exec(String command) {
        try {
            if (shell == null) {
                String su = getSuPath();
                if (su.length() == 0) {
                    return;
                }
                shell = Runtime.getRuntime().exec(su);
                shellInput = shell.getOutputStream();
            }
            shellInput.write((command + "\n").getBytes());
            shellInput.flush();
        } catch (IOException e) {
            Log.d(TAG, "exec " + command + ": " + e);
        }
    }

    public void makeReadable(String path) {
        exec("chmod 644 " + quote(path));
    }

    public void makeExecutable(String path) {
        exec("chmod 755 " + quote(path));
    }

    public void chmod(String path, String mode) {
        exec("chmod " + mode + " " + quote(path));
    }

    public void deletePath(String path) {
        exec("rm -rf " + quote(path));
    }

    public void chownPath(String path, String uid) {
        exec("chown " + uid + ":" + uid + " " + quote(path));
    }

    public boolean hasBusybox() {
        return find(BUSYBOX_PATHS).length() > 0;
    }

    public void chownWithBusybox(String path, String uid) {
        exec(find(BUSYBOX_PATHS) + " chown -R " + uid + ":" + uid + " " + quote(path));
    }

    /** Ends the root shell after the commands given so far have run. */
    public void release() {
        if (shell != null) {
            exec("exit");
            try {
                shell.waitFor();
            } catch (InterruptedException e) {
            }
            shell = null;
        }
    }
}
