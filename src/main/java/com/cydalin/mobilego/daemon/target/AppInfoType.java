package com.cydalin.mobilego.daemon.target;

/**
 * How much of an AppInfo is written: a list row, a single app with sizes and permissions, its icon,
 * only its package name, or the running app's name.
 */
public enum AppInfoType {
    list, single, pic, packagename, runningapp
}
