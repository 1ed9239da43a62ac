package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.os.Environment;

import com.cydalin.mobilego.daemon.cmd.CommandRouter;
import com.cydalin.mobilego.daemon.cmd.target.CommandType;
import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.FileInfo;
import com.cydalin.mobilego.daemon.target.FileService;
import com.cydalin.mobilego.daemon.target.MediaState;
import com.cydalin.mobilego.daemon.target.StorageInfo;
import com.cydalin.mobilego.daemon.util.MobileGoLog;
import com.cydalin.mobilego.daemon.util.zip.RootUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's FileService: the file operations over java.io.File, and the data wipe. The wipe
 * fills the external storage's free space with junk files on a background thread, so that deleted
 * data cannot be read back, then deletes them and notifies the PC (storageinfo, media state
 * wipefinish or failed). stopwipedata clears wiping; files a wipe leaves behind are deleted when
 * the daemon stops.
 */
public class FileManager implements FileService {
	public static final int ERROR_ARGUMENT = 1;
	public static final int ERROR_EXISTS = 2;
	public static final int ERROR_PERMISSION = 3;
	public static final int ERROR_CREATE = 4;
	public static final int ERROR_DELETE = 5;
	public static final int ERROR_RENAME = 6;
	public static final int ERROR_NOT_FOUND = 9;
	public static final int ERROR_SPACE = 11;

	private static final int JUNK_FILE_SIZE = 16 * 1024 * 1024;

	public static volatile boolean wiping;
	public static final List<File> wipedFiles = new CopyOnWriteArrayList<File>();

	private final CommandRouter router;

	public FileManager(Context context, CommandRouter router) {
		this.router = router;
	}

	@Override
	public int createFile(String path, boolean isDirectory) {
		File file = new File(path);
		if (file.exists()) {
			return ERROR_EXISTS;
		}
		try {
			if (isDirectory) {
				return file.mkdirs() ? 0 : ERROR_CREATE;
			}
			File parent = file.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			return file.createNewFile() ? 0 : ERROR_CREATE;
		} catch (IOException e) {
			return ERROR_CREATE;
		}
	}

	@Override
	public int deleteFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return ERROR_NOT_FOUND;
		}
		return delete(file) ? 0 : ERROR_DELETE;
	}

	private static boolean delete(File file) {
		File[] children = file.isDirectory() ? file.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/** newName is a name in the same folder, or a whole path when it holds a '/'. */
	@Override
	public int renameFile(String path, String newName) {
		if (newName == null || newName.length() == 0) {
			return ERROR_ARGUMENT;
		}
		File file = new File(path);
		File dest = newName.indexOf('/') >= 0 ? new File(newName) : new File(file.getParentFile(), newName);
		if (!file.exists()) {
			return ERROR_NOT_FOUND;
		}
		if (dest.exists()) {
			return ERROR_EXISTS;
		}
		return file.renameTo(dest) ? 0 : ERROR_RENAME;
	}

	@Override
	public int updateId(String path, String uid) {
		if (uid == null || uid.length() == 0) {
			return ERROR_ARGUMENT;
		}
		if (!new File(path).exists()) {
			return ERROR_NOT_FOUND;
		}
		String command = "chown " + uid + ":" + uid + " '" + path.replace("'", "'\\''") + "'";
		return RootUtil.execChown(command) ? 0 : ERROR_PERMISSION;
	}

	@Override
	public String getErrorMessage(int error) {
		switch (error) {
			case ERROR_ARGUMENT:
				return "argument is missing.";
			case ERROR_EXISTS:
				return "file already exists.";
			case ERROR_PERMISSION:
				return "permission denied.";
			case ERROR_CREATE:
				return "create file failed.";
			case ERROR_DELETE:
				return "delete file failed.";
			case ERROR_RENAME:
				return "rename file failed.";
			case ERROR_NOT_FOUND:
				return "file does not exist.";
			case ERROR_SPACE:
				return "no enough space.";
			default:
				return "file error " + error + ".";
		}
	}

	/** The MD5 of the file's bytes in lower-case hex, or null when it cannot be read. */
	@Override
	public String getMd5(String path) {
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[65536];
			for (int n; (n = in.read(buffer)) > 0; ) {
				digest.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (IOException | NoSuchAlgorithmException e) {
			return null;
		}
	}

	@Override
	public FileInfo[] listFiles(String path, boolean recursive, String searchKey) {
		List<FileInfo> found = new ArrayList<FileInfo>();
		String key = "all".equals(searchKey) ? null : searchKey.toLowerCase(Locale.ROOT);
		collect(new File(path), recursive, key, found);
		return found.toArray(new FileInfo[0]);
	}

	private static void collect(File dir, boolean recursive, String key, List<FileInfo> found) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		Arrays.sort(children);
		for (File child : children) {
			if (key == null || child.getName().toLowerCase(Locale.ROOT).contains(key)) {
				found.add(new FileInfo(child, false));
			}
			if (recursive && child.isDirectory()) {
				collect(child, true, key, found);
			}
		}
	}

	@Override
	public void listFiles(String path, boolean recursive, String searchKey, AppListCallback callback) {
		sendPages(listFiles(path, recursive, searchKey), callback);
	}

	/** Sends the items in pages of the callback's size; no items give one empty page (0, 0). */
	private static void sendPages(FileInfo[] items, AppListCallback callback) {
		int pageCount = callback.getPageCount(items.length);
		int pageSize = callback.getPageSize();
		if (items.length == 0 || pageCount <= 0 || pageSize <= 0) {
			callback.onPage(0, 0, null);
			return;
		}
		for (int i = 0; i < pageCount && i * pageSize < items.length; i++) {
			int from = i * pageSize;
			callback.onPage(i, pageCount, Arrays.copyOfRange(items, from, Math.min(items.length, from + pageSize)));
		}
	}

	@Override
	public FileInfo getFileInfo(String path) {
		return new FileInfo(new File(path), true);
	}

	@Override
	public FileInfo getSearchFileInfo(String path) {
		return new FileInfo(new File(path), false);
	}

	@Override
	public void searchFiles(String path, String searchText, AppListCallback callback) {
		listFiles(path, true, searchText == null ? "all" : searchText, callback);
	}

	/** Whether the volume that holds path (or would hold it) has size bytes free. */
	@Override
	public boolean hasEnoughSpace(String path, long size) {
		File existing = new File(path).getAbsoluteFile();
		while (existing != null && !existing.exists()) {
			existing = existing.getParentFile();
		}
		return existing != null && existing.getUsableSpace() >= size;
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
