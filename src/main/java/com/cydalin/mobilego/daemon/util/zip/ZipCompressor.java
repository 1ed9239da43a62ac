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
    List filePaths = new ArrayList();
    private boolean needsChmod = false;
    private RootUtil shell = new RootUtil();
    private Map<String, String> oldModes = new HashMap<String, String>();

    private boolean isAcraReportDir(String filePath) {
        return filePath.contains("app_acra-reports");
    }

    // Keeps the mode a path has before it is opened up for reading, so that restoreModes() puts it back
    private void keepMode(String path) {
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
    public void collectFiles(String file) {
        int i = 0;
        File mFile = new File(file);
        if (mFile.isFile()) {
            this.filePaths.add(mFile.getAbsolutePath());
            if (!mFile.canRead()) {
                this.needsChmod = true;
                keepMode(mFile.getAbsolutePath());
                this.shell.makeReadable(mFile.getAbsolutePath());
                return;
            }
            return;
        }
        if (mFile.isDirectory()) {
            String tag = TAG;
            StringBuilder pathMessage = new StringBuilder();
            pathMessage.append("getFilePaths: ");
            pathMessage.append(mFile.getAbsolutePath());
            Log.d(tag, pathMessage.toString());
            int attempt = 0;
            if (mFile.getName().equals("lib") || isAcraReportDir(mFile.getAbsolutePath())) {
                return;
            }
            while ((!mFile.canRead() || !mFile.canExecute()) && attempt < 3) {
                this.needsChmod = true;
                if (attempt > 0) {
                    tag = TAG;
                    StringBuilder retryMessage = new StringBuilder();
                    retryMessage.append("chmod 755 ");
                    retryMessage.append(mFile.getAbsolutePath());
                    retryMessage.append("  time : ");
                    retryMessage.append(attempt + 1);
                    Log.d(tag, retryMessage.toString());
                }
                keepMode(mFile.getAbsolutePath());
                this.shell.makeExecutable(mFile.getAbsolutePath());
                SystemClock.sleep(300);
                attempt++;
            }
            File[] children = mFile.listFiles();
            if (children != null) {
                int length = children.length;
                while (i < length) {
                    collectFiles(children[i].getAbsolutePath());
                    i++;
                }
                return;
            }
            tag = TAG;
            StringBuilder failMessage = new StringBuilder();
            failMessage.append("list fail : ");
            failMessage.append(mFile.getAbsolutePath());
            Log.d(tag, failMessage.toString());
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
        if (this.filePaths.size() == 0) {
            String tag = TAG;
            StringBuilder emptyMessage = new StringBuilder();
            emptyMessage.append(directory);
            emptyMessage.append(" has no files! close socket and return");
            Log.d(tag, emptyMessage.toString());
            connection.close();
            restoreModes();
            this.shell.release();
            return;
        }
        String countTag = TAG;
        StringBuilder countMessage = new StringBuilder();
        countMessage.append(directory);
        countMessage.append(" has ");
        countMessage.append(this.filePaths.size());
        countMessage.append(" to compress and transfer");
        Log.d(countTag, countMessage.toString());
        OutputStream outputStream = connection.getOutputStream();
        if (this.needsChmod)
        {
            SystemClock.sleep(300);
        }
        int length = directory.length() + 1;
        ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
        long currentTimeMillis = System.currentTimeMillis();
        try {
            byte[] buffer = new byte[1024];
            for (String filePath : (List<String>) this.filePaths) {
                int i;
                File file = new File(filePath);
                for (i = 0; !file.canRead() && i < 3; i++) {
                    String retryTag = TAG;
                    StringBuilder retryMessage = new StringBuilder();
                    retryMessage.append("last time chmod ");
                    retryMessage.append(filePath);
                    retryMessage.append(" ");
                    retryMessage.append(i + 1);
                    Log.d(retryTag, retryMessage.toString());
                    keepMode(filePath);
                    RootUtil.fixPermissions(filePath);
                    SystemClock.sleep((long) ((i + 1) * 300));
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
                    String failTag = TAG;
                    StringBuilder failMessage = new StringBuilder();
                    failMessage.append("can't read : ");
                    failMessage.append(filePath);
                    failMessage.append(", so place a flag file");
                    Log.d(failTag, failMessage.toString());
                    zipOutputStream.putNextEntry(new ZipEntry(filePath.substring(length) + ".fail"));
                    zipOutputStream.closeEntry();
                }
            }
        } finally {
            restoreModes();
            zipOutputStream.close();
            this.shell.release();
        }
        String doneTag = TAG;
        StringBuilder doneMessage = new StringBuilder();
        doneMessage.append("compress and transfer ");
        doneMessage.append(directory);
        doneMessage.append(" done ");
        doneMessage.append(System.currentTimeMillis() - currentTimeMillis);
        Log.d(doneTag, doneMessage.toString());
    }
}
