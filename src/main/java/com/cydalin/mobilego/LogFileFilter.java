/*
 * Accepts only entries whose name ends in ".log" with that exact case, so "a.LOG" and directories
 * without the suffix are rejected.
 */
package com.cydalin.mobilego;

import java.io.File;
import java.io.FileFilter;

public class LogFileFilter implements FileFilter {
    final LogCleaner cleaner;

    public LogFileFilter(LogCleaner cleaner) {
        this.cleaner = cleaner;
    }

    @Override
    public boolean accept(File pathname) {
		return pathname.getName().endsWith(".log");
	}

}
