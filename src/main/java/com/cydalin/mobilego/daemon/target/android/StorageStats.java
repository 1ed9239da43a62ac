/*
 * Holds one StatFs reading in bytes; both counts stay zero if the read failed.
 */
package com.cydalin.mobilego.daemon.target.android;

class StorageStats {
	public long availableBytes;
	public long totalBytes;
	final StorageInfoProvider owner;
	StorageStats(StorageInfoProvider mgr) {
		this.owner = mgr;
	}
}
