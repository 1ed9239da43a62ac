/*
 * Looks for a second storage directory. It first searches environment variables named like storage
 * mounts, skipping USB paths and the given primary directory, then checks three fixed mount points
 * in order.
 */
package com.cydalin.mobilego.daemon.target.android;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ExternalSdLocator {
	private final String externalPrefix = "EXTERNAL_";
	private final String storageSuffix = "_STORAGE";
	private final String secondaryPrefix = "SECONDARY_";
	private final String internalStorageName = "INTERNAL_STORAGE";
	private final String externalStorageName = "EXTERNAL_STORAGE";
	private final String externalStorageAlias = "EXTERNAL_STORAGE";

	public File findExternalStorage(File storage) {
		Map<String, String> envs = System.getenv();
		if(envs == null) {
			return null;
		}
		
		Iterator<Entry<String, String>> it = envs.entrySet().iterator();
		
		File found = null;
		while(it.hasNext()) {
			Entry<String, String> e = it.next();
			String name = e.getKey();
			if(name != null) {
				String upper = name.toUpperCase();
				
				// Names are upper-cased first, so matching ignores case. EXTERNAL_STORAGE,
				// INTERNAL_STORAGE, SECONDARY_..._STORAGE, EXTERNAL_..._STORAGE and any name
				// starting with EXTERNAL_STORAGE qualify.
				if((externalStorageName.equals(upper) || internalStorageName.equals(upper) || ((upper.startsWith(externalPrefix) || upper.startsWith(secondaryPrefix)) && upper.endsWith(storageSuffix)) || upper.startsWith(externalStorageName))) {
					String path = e.getValue();
					
					// A value may list several paths separated by colons, and only the first is
					// used; for example, "/a:/b" gives "/a".
					int i = path.indexOf(":"); 
					if(i != -1) {
						path = path.substring(0, i);
					}
					
					if(path.equalsIgnoreCase("/storage/usb")) {
						continue;
					}
					
					File file = new File(path);
					
					if(storage == null) {
						found = file;
					} else {
						if(file.equals(storage)) {
							continue;
						} else {
							found = file;
						}
					}
					if(found != null) {
						break;
					}
				}
			}
		}

		{
			// The fallbacks run only when no variable matched, and unlike these, a path taken from
			// a variable is not checked for existence.
			File candidate = new File("/mnt/sdcard2");
			if(found == null && candidate.exists()) {
				found = candidate;
			}
		}
		{
			File candidate = new File("/mnt/sdcard/external_sd");
			if(found == null && candidate.exists()) {
				found = candidate;
			}
		}
		if(found == null) {
			File candidate = new File("/storage/ext_sd");
			if(candidate.exists()) {
				found = candidate;
			}
		}

		return found;
	}

}
