package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;

import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.FileInfo;
import com.cydalin.mobilego.daemon.target.FileService;
import com.cydalin.mobilego.daemon.util.zip.RootUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The file operations of FileService over java.io.File; FileManager adds the data wipe.
 */
public abstract class LocalFileService implements FileService {
	public static final int ERROR_ARGUMENT = 1;
	public static final int ERROR_EXISTS = 2;
	public static final int ERROR_PERMISSION = 3;
	public static final int ERROR_CREATE = 4;
	public static final int ERROR_DELETE = 5;
	public static final int ERROR_RENAME = 6;
	public static final int ERROR_NOT_FOUND = 9;
	public static final int ERROR_SPACE = 11;

	protected final Context context;

	protected LocalFileService(Context context) {
		this.context = context;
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
	static void sendPages(FileInfo[] items, AppListCallback callback) {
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
}
