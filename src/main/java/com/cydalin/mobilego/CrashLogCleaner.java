/*
 * A lazily created singleton LogCleaner that points a cleaner at the MGC_CrashLog folder on
 * external storage and limits it to five files; its per-file hook does nothing.
 */
package com.cydalin.mobilego;

import android.os.Environment;

import java.io.File;

public class CrashLogCleaner extends LogCleaner {

	public static CrashLogCleaner instance = null;

	public static CrashLogCleaner getInstance() {
		if (instance == null) {
			instance = new CrashLogCleaner();
		}

		return instance;
	}

	private CrashLogCleaner() {

	}

	@Override
	public void configure( LogCleaner logCleaner ){
		// A null cleaner is ignored. The settings go onto the cleaner passed in, which need not be
		// this instance.
		if( logCleaner != null ){
			logCleaner.setDirectory(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "MGC_CrashLog");
			logCleaner.setMaxFiles( 5 );
		}
	}

	@Override
	public void handleFiles( File directory, File file ){
	}
}
