package com.cydalin.mobilego.daemon.target;

/**
 * The phone's file system as the file handlers use it. The int results are 0 for success or an
 * error code that getErrorMessage describes.
 */
public interface FileService {
    int createFile(String path, boolean isDirectory);

    int deleteFile(String path);

    int renameFile(String path, String newName);

    /** Gives the file to the user id (owner and group). */
    int updateId(String path, String uid);

    /** Starts filling the free space with junk files, so deleted data cannot be read back. */
    int wipeData();

    String getErrorMessage(int error);

    String getMd5(String path);

    /** The entries of a folder (and of its subfolders when recursive) whose names hold searchKey; "all" takes every entry. */
    FileInfo[] listFiles(String path, boolean recursive, String searchKey);

    void listFiles(String path, boolean recursive, String searchKey, AppListCallback callback);

    FileInfo getFileInfo(String path);

    FileInfo getSearchFileInfo(String path);

    /** Pages every file under path whose name holds the search text. */
    void searchFiles(String path, String searchText, AppListCallback callback);

    boolean hasEnoughSpace(String path, long size);
}
