package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.os.Environment;

import com.cydalin.mobilego.daemon.cmd.CommandRouter;
import com.cydalin.mobilego.daemon.cmd.target.CommandType;
import com.cydalin.mobilego.daemon.target.MediaState;
import com.cydalin.mobilego.daemon.target.StorageInfo;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's FileService. Its data wipe fills the external storage's free space with junk files
 * on a background thread, so that deleted data cannot be read back, then deletes them and notifies
 * the PC (storageinfo, media state wipefinish or failed). stopwipedata clears wiping; files a wipe
 * leaves behind are deleted when the daemon stops.
 */
public class FileManager extends LocalFileService {
	private static final int JUNK_FILE_SIZE = 16 * 1024 * 1024;

	public static volatile boolean wiping;
	public static final List<File> wipedFiles = new CopyOnWriteArrayList<File>();

	private final CommandRouter router;

	public FileManager(Context context, CommandRouter router) {
		super(context);
		this.router = router;
	}

	@Override
	public int wipeData() {
		wiping = true;
		new BackgroundTask(this).start();
		return 0;
	}

	void wipeUserData() {
		MediaState result = MediaState.wipefinish;
		File dir = Environment.getExternalStorageDirectory();
		byte[] junk = new byte[1024 * 1024];
		try {
			for (int n = 0; wiping && dir.getUsableSpace() > junk.length; n++) {
				File file = new File(dir, ".wipe" + n);
				wipedFiles.add(file);
				FileOutputStream out = new FileOutputStream(file);
				try {
					for (int i = 0; wiping && i < JUNK_FILE_SIZE / junk.length && dir.getUsableSpace() > junk.length; i++) {
						out.write(junk);
					}
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			MobileGoLog.logException("FileManager.wipeUserData", e);
			result = MediaState.failed;
		}
		boolean finished = wiping;
		wiping = false;
		for (File file : wipedFiles) {
			file.delete();
		}
		wipedFiles.clear();
		if (finished && router != null) {
			StorageInfo info = new StorageInfo();
			info.mediaState = result;
			router.sendNotify(null, CommandType.storageinfo, info, null);
		}
	}
}
