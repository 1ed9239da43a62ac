package com.cydalin.mobilego.daemon.target.android;

/**
 * Runs wipeUserData on its own thread, so starting it does not wait for it to finish.
 */
class BackgroundTask extends Thread {
	final FileManager fileManager;

	BackgroundTask(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	@Override
	public void run() {
		fileManager.wipeUserData();
	}
}
