package com.cydalin.mobilego.daemon.converter;

import android.text.TextUtils;

import com.cydalin.mobilego.daemon.target.AppInfo;
import com.cydalin.mobilego.daemon.target.AppInfoType;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Arrays;
import java.util.List;

/**
 * Converts AppInfo to and from an "installedappinfo" element; how much is written depends on
 * type.
 */
public class InstalledAppInfoSerializer extends BaseConverter {

	/**
	 * Only these permissions are reported; the array is sorted in place before each binary search,
	 * so its order after first use differs from the order listed here.
	 */
	public final String[] requiredPermissions = { "android.permission.CALL_PHONE",
"android.permission.SEND_SMS", "android.permission.READ_CONTACTS",
"android.permission.READ_SMS", "android.permission.ACCESS_FINE_LOCATION",
"android.permission.READ_CALENDAR", "com.android.browser.permission.READ_HISTORY_BOOKMARKS",
"android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.BRICK" };


	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		AppInfo info = new AppInfo();
		while (reader.hasMoreChildren()) {
			reader.moveDown();
			final String k = reader.getNodeName();
			final String v = reader.getValue();
			if ("packagename".equals(k)) {
				info.packageName = v;
			} else if ("sourcedir".equals(k)) {
				info.sourceDir = v;
			} else if ("location".equals(k)) {
				info.location = v;
			}
			reader.moveUp();
		}
		return info;
	}

	@Override
	public void marshal(Object object, HierarchicalStreamWriter writer, MarshallingContext context) {
		AppInfo app = (AppInfo) object;
		writer.startNode("installedappinfo");
		// A null type writes an empty element.
		if (app.type != null) {
			// pic sends the package name and icon, packagename only the package name, runningapp
			// only the app name; every other type gets the full set of details.
			if (app.type == AppInfoType.pic) {
				writeField("packagename", app.packageName, writer);
				writeField("icon", app.getIcon(), writer);
			} else if (app.type == AppInfoType.packagename) {
				writeField("packagename", app.packageName, writer);
			} else if (app.type == AppInfoType.runningapp) {
				writeField("appname", app.appName, writer);
			} else {
				writeField("packagename", app.packageName, writer);
				writeField("versionname", app.versionName, writer);
				writeField("versioncode", app.versionCode, writer);
				writeField("appname", app.appName, writer);
				writeField("issystem",
						String.valueOf(app.isSystem), writer);
				writeField("isrunning", app.isRunning, writer);
				writeField("memory", app.memory, writer);
				writeField("installdate",
						String.valueOf(app.installDate), writer);
				writeField("isextstorage",
						String.valueOf(app.isExtStorage), writer);
				writeField("uid", Integer.valueOf(app.uid), writer);

				// Cache size, data size and filtered permissions are sent only for a single-app
				// query.
				if (app.type == AppInfoType.single) {
					if (app.cacheSize != null) {
						writeField("cachesize", app.cacheSize, writer);
					}
					if (app.dataSize != null) {
						writeField("datasize", app.dataSize, writer);
					}
					if (!app.permissions.isEmpty()) {
						String matchedPermissions = "";
						// binarySearch needs a sorted array, so the sort has to come first.
						Arrays.sort(requiredPermissions);
						for (String p : (List<String>) app.permissions) {
							int i = Arrays.binarySearch(requiredPermissions, p);
							if (i >= 0) {
								// Matches are joined with a trailing ";", for example two matches
								// give
								// "android.permission.CALL_PHONE;android.permission.SEND_SMS;".
								matchedPermissions += p + ";";
							}
						}
						// If no permission matches, the field is left out entirely instead of
						// being written empty.
						if (!TextUtils.isEmpty(matchedPermissions)) {
							writeField("permissions", matchedPermissions, writer);
						}
					}
				}
				writeField("sourcedir", app.sourceDir, writer);
				writeField("size",
						String.valueOf(app.size), writer);
				writeField("iscanmove",
						String.valueOf(app.canMove), writer);
			}
		}
		writer.endNode();
	}

	@Override
	public boolean canConvert(Class type) {
		return AppInfo.class.isAssignableFrom(type);
	}

}
