package com.cydalin.mobilego.daemon.target.android;

import java.io.File;

class StorageVolume {
	final VolumePlaylistHandler owner;
	public StorageVolume(VolumePlaylistHandler volumePlaylistHandler, File externalStorage) {
		this.owner = volumePlaylistHandler;
		// The path is lowercased so it prefix-matches the lowercased track paths. The id is the
		// FAT volume id as hex.
		String p = externalStorage.getPath().toLowerCase();
		this.volumePath = p;
		this.volumeId = Integer.toHexString(fatVolumeId(p));
	}

	// FileUtils.getFatVolumeId is hidden and gone from newer releases: -1 where it is missing.
	static int fatVolumeId(String path) {
		try {
			return (Integer) Class.forName("android.os.FileUtils").getMethod("getFatVolumeId", String.class).invoke(null, path);
		} catch (Exception e) {
			return -1;
		}
	}
	
	public String volumePath;
	public String volumeId;
}
