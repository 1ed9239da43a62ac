/*
 * Zips a directory tree and streams the archive straight into a socket connection's output stream.
 * collectFiles() walks the tree first, using RootUtil to open up unreadable files and directories
 * and remembering each original mode in oldModes. compressAndSend() then writes one entry per
 * collected file, named relative to the root. restoreModes() puts the old modes back whether or
 * not writing succeeded. A file that still can't be read becomes an empty entry with a ".fail"
 * suffix.
 */
package com.cydalin.mobilego.daemon.util.zip;

import android.os.SystemClock;
import android.system.Os;
import android.util.Log;

import com.cydalin.mobilego.SocketConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor {
    private static final String TAG = ZipCompressor.class.getSimpleName();
    /**
     * Absolute paths gathered by collectFiles(), including files that were unreadable when found.
     * compressAndSend() clears it first because the instance keeps it between calls.
     */
    List<String> filePaths = new ArrayList<String>();
    /**
     * Set once any chmod was needed during the walk; it adds a 300 ms pause before writing so that
     * the mode changes can take effect.
     */
    private boolean needsChmod = false;
    private RootUtil shell = new RootUtil();
    /**
     * Maps each path to its original permission bits in octal text; restoreModes() empties it.
     */
    private Map<String, String> oldModes = new HashMap<String, String>();

    private boolean isAcraReportDir(String filePath) {
        return filePath.contains("app_acra-reports");
    }

    // Keeps the mode a path has before it is opened up for reading, so that restoreModes() puts it back
    private void keepMode(String path) {
        // Only the first mode seen is kept, so a path changed several times is restored to what it
        // had before the first change. Example: st_mode 0100640 masked with 07777 is 0640, stored
        // as "640".
        if (!this.oldModes.containsKey(path)) {
            try {
                this.oldModes.put(path, Integer.toOctalString(Os.stat(path).st_mode & 07777));
            } catch (Throwable e) { // Os.stat needs API 21: below it the mode is not kept
                Log.d(TAG, "stat " + path + ": " + e);
            }
        }
    }

    private void restoreModes() {
        for (Map.Entry<String, String> mode : this.oldModes.entrySet()) {
            this.shell.chmod(mode.getKey(), mode.getValue());
        }
        this.oldModes.clear();
    }

    //递归遍历文件目录
    public void collectFiles(String path) {
        int i = 0;
        File file = new File(path);
        if (file.isFile()) {
            this.filePaths.add(file.getAbsolutePath());
            if (!file.canRead()) {
                this.needsChmod = true;
                keepMode(file.getAbsolutePath());
                this.shell.makeReadable(file.getAbsolutePath());
                return;
            }
            return;
        }
        if (file.isDirectory()) {
            Log.d(TAG, "getFilePaths: " + file.getAbsolutePath());
            int attempt = 0;
            // Directories named lib and crash-report directories are left out, along with
            // everything under them.
            if (file.getName().equals("lib") || isAcraReportDir(file.getAbsolutePath())) {
                return;
            }
            // Up to three tries to make the directory listable, each followed by a 300 ms pause.
            // If it is still not listable, listFiles() returns null and the only result is a log
            // line.
            while ((!file.canRead() || !file.canExecute()) && attempt < 3) {
                this.needsChmod = true;
                if (attempt > 0) {
                    Log.d(TAG, "chmod 755 " + file.getAbsolutePath() + "  time : " + (attempt + 1));
                }
                keepMode(file.getAbsolutePath());
                this.shell.makeExecutable(file.getAbsolutePath());
                SystemClock.sleep(300);
                attempt++;
            }
            File[] children = file.listFiles();
            if (children != null) {
                int length = children.length;
                while (i < length) {
                    collectFiles(children[i].getAbsolutePath());
                    i++;
                }
                return;
            }
            Log.d(TAG, "list fail : " + file.getAbsolutePath());
        }
    }

    public void compressAndSend(String directory, SocketConnection connection) throws IOException {
        // 目录改为 755 (只读出), 发送后恢复原权限
        keepMode(directory);
        this.shell.chmod(directory, "755");
        SystemClock.sleep(600);
        this.filePaths.clear();
        // 获取 目录下所有要压缩的文件列表
        collectFiles(directory);
        // An empty tree still closes the connection, so the receiver sees end of stream instead of
        // an archive.
        if (this.filePaths.size() == 0) {
            Log.d(TAG, directory + " has no files! close socket and return");
            connection.close();
            restoreModes();
            this.shell.release();
            return;
        }
        Log.d(TAG, directory + " has " + this.filePaths.size() + " to compress and transfer");
        OutputStream outputStream = connection.getOutputStream();
        if (this.needsChmod)
        {
            SystemClock.sleep(300);
        }
        // Strips the root and its separator from entry names. With root "/data/x" (length 7) the
        // offset is 8, so "/data/x/files/a.txt" becomes "files/a.txt". This relies on directory
        // having no trailing slash.
        int length = directory.length() + 1;
        ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
        long currentTimeMillis = System.currentTimeMillis();
        try {
            byte[] buffer = new byte[1024];
            for (String filePath : this.filePaths) {
                int i;
                File file = new File(filePath);
                // Last retries for a file that is still unreadable, waiting 300, 600 and 900 ms
                // after the three attempts.
                for (i = 0; !file.canRead() && i < 3; i++) {
                    Log.d(TAG, "last time chmod " + filePath + " " + (i + 1));
                    keepMode(filePath);
                    RootUtil.fixPermissions(filePath);
                    SystemClock.sleep((i + 1) * 300);
                }
                if (file.canRead()) {
                    zipOutputStream.putNextEntry(new ZipEntry(filePath.substring(length)));
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(filePath));
                    try {
                        while (true) {
                            int read = bufferedInputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            zipOutputStream.write(buffer, 0, read);
                        }
                    } finally {
                        bufferedInputStream.close();
                    }
                    zipOutputStream.closeEntry();
                } else {
                    Log.d(TAG, "can't read : " + filePath + ", so place a flag file");
                    // The empty ".fail" entry tells the receiver which file was missed;
                    // ZipDecompressor skips such names.
                    zipOutputStream.putNextEntry(new ZipEntry(filePath.substring(length) + ".fail"));
                    zipOutputStream.closeEntry();
                }
            }
        } finally {
            // Modes are restored before the zip stream is closed, including after a write failure.
            restoreModes();
            zipOutputStream.close();
            this.shell.release();
        }
        Log.d(TAG, "compress and transfer " + directory + " done " + (System.currentTimeMillis() - currentTimeMillis));
    }
}
