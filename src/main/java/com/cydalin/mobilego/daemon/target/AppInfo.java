package com.cydalin.mobilego.daemon.target;

import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

/**
 * An installed app as the installedappinfo commands send it; type decides how much is written.
 * A request carries packageName, sourceDir (the apk to install) and location (the install option).
 */
public class AppInfo implements Model {
    public AppInfoType type;
    public String appName;
    public String packageName;
    public String versionName;
    public String versionCode;
    public int isSystem;
    public String isRunning;
    public String memory;
    public long installDate;
    public int isExtStorage;
    public int uid;
    public String cacheSize;
    public String dataSize;
    public String packageSize;
    public List permissions = new ArrayList();
    public String sourceDir;
    public String location;
    public long size;
    public int canMove;
    public byte[] icon;
    /** For the package notices: true when added, false when removed. */
    public boolean added;

    public String getIcon() {
        return icon == null ? null : Base64.encodeToString(icon, Base64.NO_WRAP);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppInfo && String.valueOf(packageName).equals(String.valueOf(((AppInfo) o).packageName));
    }

    @Override
    public int hashCode() {
        return String.valueOf(packageName).hashCode();
    }
}
