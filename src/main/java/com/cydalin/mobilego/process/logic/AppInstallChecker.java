package com.cydalin.mobilego.process.logic;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether a package is installed on the phone.
 */
public class AppInstallChecker {
	private static AppInstallChecker instance = null;
	private final Context context;

	private AppInstallChecker(Context context) {
		this.context = context;
	}

	public static synchronized AppInstallChecker getInstance(Context context) {
		if (instance == null) {
			instance = new AppInstallChecker(context);
		}
		return instance;
	}

	public boolean isInstalled(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
