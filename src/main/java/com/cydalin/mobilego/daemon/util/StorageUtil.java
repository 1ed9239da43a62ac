/*
 * Reports the free bytes available on the file system that holds a given path.
 */
package com.cydalin.mobilego.daemon.util;

import android.os.StatFs;

public class StorageUtil {
	public static long getAvailableSize(String path){
        StatFs statfs = new StatFs(path);
        long blockSize = statfs.getBlockSize();
        long availableBlocks = statfs.getAvailableBlocks();
        // Both factors are long, so for example 4096-byte blocks times 1000 free blocks gives
        // 4096000 without int overflow.
        return blockSize * availableBlocks;
	}
}
