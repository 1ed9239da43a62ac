package com.cydalin.mobilego.daemon.target.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.cydalin.mobilego.daemon.cmd.RootManager;
import com.cydalin.mobilego.daemon.target.DaemonInfo;
import com.cydalin.mobilego.daemon.target.DeviceInfo;
import com.cydalin.mobilego.daemon.target.DeviceInfoSource;
import com.cydalin.mobilego.daemon.target.RootInfo;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import java.io.File;
import java.io.InputStream;

@SuppressLint("NewApi")
public class DeviceInfoCollector implements DeviceInfoSource {

	private Context context;
	final String tag = DeviceInfoCollector.class.getSimpleName();
	volatile String batteryLevel;
	/**
	 * BatteryReceiver overwrites this start value; if no broadcast arrives in time, charging is
	 * reported.
	 */
	int batteryStatus = BatteryManager.BATTERY_STATUS_CHARGING;

	public DeviceInfoCollector(Context context) {
		this.context = context;
	}

	// 指令通用执行函数
	private String runCommand(String[] params, String path) {
		// Returns "" on any failure. The command runs only when a working directory is given.
		// Stderr is merged into the output, and each 1024-byte chunk is decoded with the platform
		// charset.
		String output = "";
		try {
			final ProcessBuilder builder = new ProcessBuilder(params);
			InputStream stream = null;

			if (path != null) {
				builder.directory(new File(path));
				builder.redirectErrorStream(true);
				stream = builder.start().getInputStream();
				byte[] buffer = new byte[1024];
				while (stream != null) {
					int count = stream.read(buffer);
					if (count == -1)
						break;
					output += new String(buffer, 0, count);
				}
			}

			if (stream != null) {
				stream.close();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * 获取手机gservicesid
	* 
	* @return
	 */
	private String getGservicesId() {
		// Queries with android_id as the selection argument. Column 1 is parsed as a decimal long
		// and returned as uppercase hex, e.g. "255" becomes "FF". Any failure, including a null
		// cursor, gives null.
		Uri uri = Uri.parse("content://com.google.android.gsf.gservices");
		String ID_KEY = "android_id";
		String params[] = { ID_KEY };
		Cursor cursor = null;
		String gservicesId = null;

		try {
			cursor = context.getContentResolver().query(uri, null, null, params,
					null);
			if (cursor.moveToFirst() && cursor.getColumnCount() >= 2) {
				gservicesId = Long.toHexString(Long.parseLong(cursor.getString(1)))
						.toUpperCase();
			}
		} catch (Exception e) {

			MobileGoLog.error("getDeviceId Exception :" + e.toString());
		}
		if (cursor != null) {
			cursor.close();
		}

		return gservicesId;
	}

	/**
	 * 获取google账号
	* 
	* @return
	 */
	private String getGoogleAccountName() {
		// Returns the first account of type com.google, matched case-insensitively, or "" when
		// none exists or the lookup fails.
		String googleAccountName = "";
		try {
			AccountManager manager = AccountManager.get(context);
			Account[] accounts = manager.getAccounts();
			if (accounts.length <= 0) {
				MobileGoLog.error("getGoogleAccount, account list is empty");
			}
			for (Account account : accounts) {
				MobileGoLog.error("account: " + account.name);
				if (account.type.equalsIgnoreCase("com.google")) {
					googleAccountName = account.name;
					break;
				}
			}
		} catch (Exception e) {

			MobileGoLog.error("getGoogleAccount Exception :" + e.toString());
		}
		return googleAccountName;
	}

	@Override
	@SuppressWarnings("deprecation")
	public DeviceInfo getDeviceInfo() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		DeviceInfo info = new DeviceInfo();
		info.manufacturer = Build.MANUFACTURER;
		info.model = Build.MODEL;
		info.brand = Build.BRAND;
		// Unset properties give null.
		info.bootloader = SystemProperties.get("ro.bootloader", null);
		info.radio = SystemProperties.get("gsm.version.baseband", null);
		info.display = SystemProperties.get("ro.product.display", null);
		try {
			info.number = tm.getLine1Number();
			// Null values become "unknown"; if the call throws, the field stays unset.
			if (info.number == null) {
				info.number = "unknown";
			}
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}

		// A failure anywhere in this block skips every later field, but info is still returned.
		try {
			info.imei = tm.getDeviceId();
			info.imsi = tm.getSubscriberId();
			if (info.imsi == null) {
				info.imsi = "unknown";
			}
			info.country = tm.getSimCountryIso();
			if (info.country == null) {
				info.country = "unknown";
			}
			info.operator = tm.getNetworkOperatorName();
			if (info.operator == null) {
				info.operator = "unknown";
			}

			info.osVersion = Build.VERSION.RELEASE;
			info.sdk = Build.VERSION.SDK_INT;
			info.processor = getCpuInfo();
			info.memTotal = getTotalMemory();
			info.memFree = getFreeMemory();

			// hasPermanentMenuKey exists from API 14.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				try {
					info.hasPermanent = ViewConfiguration.get(context)
							.hasPermanentMenuKey();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			int screenWidth = -1;
			int screenHeight = -1;
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			Display d = wm.getDefaultDisplay();

			boolean found = false;
			// Real size is read by reflection; without it the getWidth/getHeight values are used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				DisplaySizeHelper helper = new DisplaySizeHelper(this);
				found = helper.loadRealSize(d);

				if (found) {
					screenWidth = helper.realWidth;
					screenHeight = helper.realHeight;
				}
			}
			if (!found) {
				screenWidth = d.getWidth();
				screenHeight = d.getHeight();
			}
			// Width and height swap at 90 and 270 degrees, e.g. 1280x720 becomes 720x1280.
			switch (d.getOrientation()) {
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				break;

			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				int temp = screenHeight;
				screenHeight = screenWidth;
				screenWidth = temp;
				break;

			default:
				break;
			}
			info.widthPixels = screenWidth;
			info.heightPixels = screenHeight;

			Configuration config = context.getResources().getConfiguration();
			// Written as language-country, e.g. "en-US"; an empty country gives "en-".
			info.locale = config.locale.getLanguage() + "-"
					+ config.locale.getCountry();
			// Cleared so the wait below ends only on a fresh broadcast.
			this.batteryLevel = null;
			BatteryReceiver batteryReceiver = new BatteryReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			context.registerReceiver(batteryReceiver, intentFilter);
			// Polls up to 11 times at 10 ms, about 110 ms in all; batteryLevel stays null if
			// nothing arrives.
			int count = 0;
			do {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}

				if (this.batteryLevel != null)
					break;
				count++;
			} while (count <= 10);
			context.unregisterReceiver(batteryReceiver);
			info.batteryLevel = batteryLevel;
			info.batteryStatus = batteryStatus;
			// Flags are sent as the strings "1" or "0".
			info.phoneRoot = RootManager.isDeviceRooted() ? "1" : "0";
			info.myRoot = "0";
			// get google account and getDeviceId
			info.googleAccount = getGoogleAccountName();
			MobileGoLog.verbose("DeviceInfoCmdManager, googleAccount: "
					+ info.googleAccount);
			info.deviceId = getGservicesId();
			MobileGoLog.verbose("DeviceInfoCmdManager, getDeviceId: "
					+ info.deviceId);

			return info;
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}

		return info;
	}

	@Override
	public DaemonInfo getDaemonInfo() {
		DaemonInfo info = new DaemonInfo();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info.versionName = pi.versionName;
			info.versionCode = String.valueOf(pi.versionCode);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		return info;
	}

	@Override
	public RootInfo getRootInfo() {
		RootInfo info = new RootInfo();
		info.isRoot = RootManager.isSuInstalled();
		return info;
	}

	// 获取cpu信息
	public String getCpuInfo() {
		// Returns the text after "Processor: " on the last matching line, e.g. "Processor\t: ARMv7
		// rev 0" gives "ARMv7 rev 0". With no match, the whole output is returned.
		String cpuInfo = "";
		cpuInfo = runCommand(new String[] { "/system/bin/cat",
				"/proc/cpuinfo" }, "/system/bin/");
		String[] lines = cpuInfo.split("\n");
		for (String line : lines) {
			if (line.startsWith("Processor")) {
				cpuInfo = line.substring(line.indexOf(":") + 2);
			}
		}
		return cpuInfo;
	}

	// 获取内存相关数据
	public String getTotalMemory() {
		String memInfoPath = "/proc/meminfo";
		String memory = "";
		memory = runCommand(new String[] { "/system/bin/cat", memInfoPath },
				"/system/bin/");
		String[] lines = memory.split("\n");
		for (String line : lines) {
			if (line.replaceAll(" ", "").startsWith("MemTotal")) {
				memory = line.replaceAll(" ", "");
				memory = memory.substring(memory.indexOf(":") + 1);
			}
		}
		return memory;
	}

	/**
	 * Same parsing as getTotalMemory, applied to the MemFree line.
	 */
	public String getFreeMemory() {
		String memInfoPath = "/proc/meminfo";
		String memory = "";
		memory = runCommand(new String[] { "/system/bin/cat", memInfoPath },
				"/system/bin/");
		String[] lines = memory.split("\n");
		for (String line : lines) {
			if (line.replaceAll(" ", "").startsWith("MemFree")) {
				memory = line.replaceAll(" ", "");
				memory = memory.substring(memory.indexOf(":") + 1);
			}
		}
		return memory;
	}

}
