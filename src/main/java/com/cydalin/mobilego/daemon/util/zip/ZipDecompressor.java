package com.cydalin.mobilego.daemon.util.zip;

import android.os.SystemClock;
import android.util.Log;

import com.cydalin.mobilego.SocketConnection;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipDecompressor {
    private RootUtil shell = new RootUtil();

    private void cleanDir(String dirPath) {
        File file = new File(dirPath);
        if (file.exists() && file.isDirectory()) {
            File[] children = file.listFiles();
            int i = 3;
            while (children != null && children.length > 1 && i > 0) {
                String beginTag = "DecompressDir";
                StringBuilder beginMessage = new StringBuilder();
                beginMessage.append("cleanDir: ");
                beginMessage.append(dirPath);
                beginMessage.append(" begin  with items : ");
                int length = children.length;
                beginMessage.append(length);
                Log.d(beginTag, beginMessage.toString());
                for (int index = 0; index < length; index++) {
                    File child = children[index];
                    if (!child.getName().equals("lib")) {
                        this.shell.deletePath(child.getAbsolutePath());
                    }
                }
                SystemClock.sleep(300);
                String doneTag = "DecompressDir";
                StringBuilder doneMessage = new StringBuilder();
                doneMessage.append("cleanDir : ");
                doneMessage.append(dirPath);
                doneMessage.append(" done ");
                Log.d(doneTag, doneMessage.toString());
                children = file.listFiles();
                i--;
            }
        }
    }

    // chown every parent directory of parentPath below rootPath that has not been handled yet
    private void chownParents(String parentPath, String rootPath, Set set, String usrId) {
        int indexOf = parentPath.indexOf('/', rootPath.length() + 1);
        while (true) {
            if (indexOf != -1) {
                String substring = parentPath.substring(0, indexOf);
                if (!set.contains(substring)) {
                    this.shell.chownPath(substring, usrId);
                    set.add(substring);
                }
                indexOf = parentPath.indexOf('/', indexOf + 1);
            } else {
                return;
            }
        }
    }

    private void chownWalk(String dirPath, List filePaths, String usrId) {
        HashSet parentDirs = new HashSet();
        Set doneDirs = new HashSet();
        Iterator it = filePaths.iterator();
        while (it.hasNext()) {
            String filePath = (String) it.next();
            parentDirs.add(filePath.substring(0, filePath.lastIndexOf(47) + 1));
        }
        it = parentDirs.iterator();
        while (it.hasNext()) {
            String parentDir = (String) it.next();
            if (!doneDirs.contains(parentDir)) {
                chownParents(parentDir, dirPath, doneDirs, usrId);
            }
        }
    }

    private boolean hasAccess(File file) {
        return file.canRead() && file.canWrite() && file.canExecute();
    }

    private boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    private boolean canCreateIn(String dirPath) {
        File tmpFile = new File(dirPath, "test.tmp");
        boolean result = true;
        try {
            tmpFile.createNewFile();
            tmpFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private void fixDirMode(String dirPath) {
        File dirFile = new File(dirPath);
        if (dirFile.exists() && dirFile.isDirectory()) {
            int i = 0;
            while (!hasAccess(new File(dirPath)) && i < 3) {
                i++;
                RootUtil.setDirMode(dirPath);
                String tag = "DecompressDir";
                StringBuilder message = new StringBuilder();
                message.append("chmod : ");
                message.append(dirPath);
                message.append(" -- ");
                message.append(i);
                Log.d(tag, message.toString());
                SystemClock.sleep(300 * i);
            }
            return;
        }
        String tag = "DecompressDir";
        StringBuilder message = new StringBuilder();
        message.append(dirPath);
        message.append(" is not dir. abort openMode");
        Log.d(tag, message.toString());
    }

    public void decompress(String dirPath, SocketConnection socketConnection, String owner) throws IOException {
        StringBuilder builder = new StringBuilder();
        builder.append("decompress: check ");
        builder.append(dirPath);
        builder.append(" mode ------start 428");
        Log.d("DecompressDir", builder.toString());
        if (!hasAccess(new File(dirPath))) {
            fixDirMode(dirPath);
        }
        if (!hasAccess(new File(dirPath)) && !canCreateIn(dirPath)) {
            StringBuilder abortMessage = new StringBuilder();
            abortMessage.append("lack permission , abort : ");
            abortMessage.append(dirPath);
            Log.d("DecompressDir", abortMessage.toString());
            socketConnection.close();
            return;
        }
        StringBuilder stepMessage = new StringBuilder();
        stepMessage.append("decompress: check ");
        stepMessage.append(dirPath);
        stepMessage.append(" mode ------ok");
        Log.d("DecompressDir", stepMessage.toString());
        cleanDir(dirPath);
        stepMessage = new StringBuilder();
        stepMessage.append("decompress: start --- ");
        stepMessage.append(dirPath);
        Log.d("DecompressDir", stepMessage.toString());
        long currentTimeMillis = System.currentTimeMillis();
        ZipInputStream zipInputStream = new ZipInputStream(socketConnection.getInputStream());
        List extractedFiles = new ArrayList();
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                } else if (!nextEntry.isDirectory()) {
                    String name = nextEntry.getName();
                    if (name.endsWith(".fail")) {
                        StringBuilder ignoreMessage = new StringBuilder();
                        ignoreMessage.append("ingore flag file : ");
                        ignoreMessage.append(name);
                        Log.d("DecompressDir", ignoreMessage.toString());
                    } else {
                        File file = new File(dirPath, name);
                        if (!isInsideDir(new File(dirPath), file)) {
                            StringBuilder outsideMessage = new StringBuilder();
                            outsideMessage.append("ignore entry outside ");
                            outsideMessage.append(dirPath);
                            outsideMessage.append(" : ");
                            outsideMessage.append(name);
                            Log.d("DecompressDir", outsideMessage.toString());
                            continue;
                        }
                        extractedFiles.add(file.getAbsolutePath());
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        BufferedOutputStream bufferedOutputStream;
                        try {
                            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                        } catch (FileNotFoundException e) {
                            StringBuilder writeFailMessage = new StringBuilder();
                            writeFailMessage.append(" can't create and write ");
                            writeFailMessage.append(file.getAbsolutePath());
                            Log.d("DecompressDir", writeFailMessage.toString());
                            continue;
                        }
                        try {
                            while (true) {
                                int read = zipInputStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                bufferedOutputStream.write(buffer, 0, read);
                            }
                        } finally {
                            bufferedOutputStream.close();
                        }
                    }
                }
            }
            StringBuilder doneMessage = new StringBuilder();
            doneMessage.append("decompress: done --- ");
            doneMessage.append(dirPath);
            doneMessage.append(" ");
            doneMessage.append(System.currentTimeMillis() - currentTimeMillis);
            Log.d("DecompressDir", doneMessage.toString());
            long ownerStartMillis = System.currentTimeMillis();
            builder = new StringBuilder();
            builder.append("start set owner : ");
            builder.append(dirPath);
            Log.d("DecompressDir", builder.toString());
            builder = new StringBuilder();
            builder.append("chown -R ");
            builder.append(owner);
            builder.append(":");
            builder.append(owner);
            builder.append(" ");
            builder.append(dirPath);
            String chownCommand = builder.toString();
            if (RootUtil.execChown(chownCommand)) {
                doneMessage = new StringBuilder();
                doneMessage.append("done! ");
                doneMessage.append(chownCommand);
                Log.d("DecompressDir", doneMessage.toString());
            } else if (this.shell.hasBusybox()) {
                Log.d("DecompressDir", "use buybox chown -R");
                this.shell.chownWithBusybox(dirPath, owner);
            } else {
                Log.d("DecompressDir", "can't use chown -R and find no busybox. so walk old way");
                Iterator it = extractedFiles.iterator();
                while (it.hasNext()) {
                    this.shell.chownPath((String) it.next(), owner);
                }
                chownWalk(dirPath, extractedFiles, owner);
                SystemClock.sleep(1000);
                this.shell.release();
            }
            StringBuilder ownerDoneMessage = new StringBuilder();
            ownerDoneMessage.append("set owner done : ");
            ownerDoneMessage.append(dirPath);
            ownerDoneMessage.append(" ");
            ownerDoneMessage.append(System.currentTimeMillis() - ownerStartMillis);
            Log.d("DecompressDir", ownerDoneMessage.toString());
        } finally {
            zipInputStream.close();
        }
    }

}
