package com.cydalin.mobilego.daemon.target.android;

import android.os.FileUtils;

import java.io.File;

class StorageVolume {
	final VolumePlaylistHandler owner;
	public StorageVolume(VolumePlaylistHandler volumePlaylistHandler, File externalStorage) {
		this.owner = volumePlaylistHandler;
		// The path is lowercased so it prefix-matches the lowercased track paths. The id is the
		// FAT volume id as hex.
		String p = externalStorage.getPath().toLowerCase();
		this.volumePath = p;
		this.volumeId = Integer.toHexString(FileUtils.getFatVolumeId(p));
	}
	
	public String volumePath;
	public String volumeId;
}
