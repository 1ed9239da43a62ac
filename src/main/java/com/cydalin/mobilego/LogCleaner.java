package com.cydalin.mobilego;

import android.content.Context;

import java.io.File;
import java.util.Arrays;

/**
 * Keeps a log folder to its newest files: a subclass names the folder and the number of "*.log"
 * files to keep, and the oldest beyond that are deleted.
 */
public abstract class LogCleaner {
	private String directory;
	private int maxFiles;

	public abstract void configure(LogCleaner logCleaner);

	/** Called for each log file about to be deleted, with its folder. */
	public abstract void handleFiles(File directory, File file);

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public void setMaxFiles(int maxFiles) {
		this.maxFiles = maxFiles;
	}

	/** Configures this cleaner and cleans its folder; a missing folder is left alone. */
	public void clean(Context context) {
		configure(this);
		if (directory == null) {
			return;
		}
		File dir = new File(directory);
		File[] logs = dir.listFiles(new LogFileFilter(this));
		if (logs == null || logs.length <= maxFiles) {
			return;
		}
		Arrays.sort(logs, new FileAgeComparator(this));
		for (int i = 0; i < logs.length - maxFiles; i++) {
			handleFiles(dir, logs[i]);
			logs[i].delete();
		}
	}
}
