package com.cydalin.mobilego.daemon.target.android;

/**
 * Holds the path and title read from one audio cursor row.
 */
public class AudioTrack {
	final VolumePlaylistHandler owner;
	public AudioTrack(VolumePlaylistHandler volumePlaylistHandler) {
		this.owner = volumePlaylistHandler;
	}
	public String filePath;
	public String title;
}
