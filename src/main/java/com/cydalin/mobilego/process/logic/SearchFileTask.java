/*
 * Wraps a native file search from the cleanmgr library and passes its findings, sorted into
 * categories, to a single listener. The constructor creates a native handle. startSearch hands
 * that handle, the root path and the hashed path list to the native side, which reports each file
 * it finds through the static callback together with a type code. A cache hit is matched by
 * hashing its path relative to the root and looking that up in the hashed list, and the index
 * found selects the CacheItem at the same position in the cache list. The path, lists and listener
 * are static, so all instances share them and the latest setter call applies.
 */
package com.cydalin.mobilego.process.logic;

import com.cydalin.mobilego.daemon.util.Md5Util;
import com.cydalin.mobilego.process.model.CacheItem;
import com.cydalin.mobilego.process.model.FileCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchFileTask {
    public static final int FILE_TYPE_CACHE = 1;
    public static final int FILE_TYPE_APK = 2;
    public static final int FILE_TYPE_LARAGE = 3;
    public static final int FILE_TYPE_EMPTEY = 4;

    /**
     * 10 * 1024 * 1024 is 10485760 bytes.
     */
    public static long FILE_LARGE_SIZE = 10 * 1024 * 1024;

    /**
     * Handle from nativeCreate; 0 means there is none, so stopSearch and release skip the native
     * call.
     */
    private int mInstance = 0;

    private static String mPath;
    /**
     * Holds hashed relative paths, and entry i pairs with entry i of mCacheList.
     */
    private static ArrayList mMd5PathList;
    private static List mCacheList;
    private static ISearchFileListener mListener;

    static {
        // Runs once when the class initializes, before any native method can be called.
        System.loadLibrary("cleanmgr");
    }

    public SearchFileTask(String path) {
        mInstance = nativeCreate();
        mPath = path;
    }

    public void stopSearch() {
        if (mInstance != 0) {
            nativeStopSearch(mInstance);
        }
    }

    public void startSearch() {
        // Passes the current static path and hashed list, which the callback also reads.
        nativeStartSearch(mInstance, mPath, mMd5PathList);
    }

    public void release() {
        if (mInstance != 0) {
            nativeRelease(mInstance);
        }
        // Clearing the handle makes later stop or release calls skip the native side; mMd5PathList
        // is not cleared.
        mInstance = 0;
        mPath = null;
        mCacheList = null;
        mListener = null;
    }

    /**
     * The type code matches the FILE_TYPE constants; other codes and a null listener are ignored,
     * and any exception is printed rather than thrown.
     */
    public static void callback(int type, String path, int size) {
        try {
            if (mListener != null) {
                switch (type) {
                case FILE_TYPE_CACHE:
                    String md5path = md5Path(path);
                    // Entries are matched by their hashed relative path; a miss gives -1.
                    if (md5path != null && md5path != "" && mMd5PathList.indexOf(md5path) >= 0 && mMd5PathList.indexOf(md5path) < mCacheList.size()) {
                        // The index in the hashed list selects the CacheItem, which then gets the
                        // path and size of the file that was found.
                        CacheItem item = (CacheItem) mCacheList.get(mMd5PathList.indexOf(md5path));
                        item.setPath(path);
                        item.setSize(size);
                        mListener.onFileFinish(new File(path), FileCategory.CACHE, item);
                    }
                    break;
                case FILE_TYPE_APK:
                    mListener.onFileFinish(new File(path), FileCategory.APK, null);
                    break;
                case FILE_TYPE_LARAGE:
                    mListener.onFileFinish(new File(path), FileCategory.LARAGE, null);
                    break;
                case FILE_TYPE_EMPTEY:
                    mListener.onFileFinish(new File(path), FileCategory.EMPTEY, null);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static String md5Path(String path) {
        // Keeps the part after the root and its separator: with root /sdcard, /sdcard/a/b gives
        // a/b, which splits into a and b.
        String[] split = path.substring(mPath.length() + 1).split(File.separator);
        StringBuilder builder = new StringBuilder();
        for (String f : split) {
            builder.append(Md5Util.md5Hex(f) + "+");
        }
        String md5path = builder.toString();
        // Each segment's MD5 hex is followed by +, so cutting the final + gives md5(a)+md5(b).
        return md5path.substring(0, md5path.length() - 1);
    }

    private native int nativeCreate();

    private native void nativeRelease(int instance);

    private native void nativeStartSearch(int instance, String path, ArrayList fileList);

    private native void nativeStopSearch(int instance);

    public void setCacheList(List list) {
        mCacheList = list;
    }

    public void setListener(ISearchFileListener listener) {
        mListener = listener;
    }

    public void setMd5PathList(List list) {
        // A null or empty list leaves the previous hashed list in place.
        if (list != null && list.size() > 0) {
            try {
                // If any element is not a String, toArray throws before the field is replaced, so
                // the previous list is kept and the exception is printed.
                String[] array = (String[]) list.toArray(new String[0]);
                mMd5PathList = new ArrayList();
                for (int i = 0; i < array.length; i++) {
                    mMd5PathList.add(array[i]);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setPath(String path) {
        mPath = path;
    }

    /**
     * Gets each file that was found with its category; the CacheItem is set only for cache hits
     * and is null otherwise.
     */
    public interface ISearchFileListener {
        void onFileFinish(File file, FileCategory fileCategory, CacheItem cacheItem);
    }
}
