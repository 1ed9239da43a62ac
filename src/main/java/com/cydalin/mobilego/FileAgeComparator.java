/*
 * A comparator that orders files by last-modified time, oldest first, with equal times counting as
 * equal; it is built around a LogCleaner.
 */
package com.cydalin.mobilego;

import java.io.File;
import java.util.Comparator;

class FileAgeComparator implements Comparator<File> {
	final LogCleaner cleaner;

	FileAgeComparator(LogCleaner cleaner) {
		this.cleaner = cleaner;
	}

	/**
	 * Comparing explicitly, rather than subtracting the two longs, keeps large time gaps from
	 * overflowing into the wrong sign; for example, 2000 against 1000 gives 1.
	 */
	public int compareModified(File file1, File file2) {
		if (file1.lastModified() > file2.lastModified())
			return 1;
		if (file1.lastModified() < file2.lastModified())
			return -1;
		return 0;
	}

	@Override
	public int compare(File lhs, File rhs) {
		return compareModified(lhs, rhs);
	}
	
}
