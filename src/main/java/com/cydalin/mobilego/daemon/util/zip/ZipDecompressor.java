/*
 * Reads a zip archive from a socket connection, unpacks it into a target directory, then makes a
 * given user the owner of the result. decompress() first makes sure the directory is usable and
 * empties it, apart from lib, through cleanDir(). It then extracts every regular entry that stays
 * inside the directory. Finally it sets ownership by trying chown -R, then busybox, then a
 * per-file chown plus a walk over parent directories. The helpers rely on RootUtil for deletes,
 * mode changes and chown, with short sleeps between retries.
 */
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

    /**
     * Deletes every child except lib in up to three rounds, relisting after a 300 ms pause. Rounds
     * stop once one entry or fewer remains, so a directory holding a single item, lib or not, is
     * left as it is.
     */
    private void cleanDir(String dirPath) {
        File file = new File(dirPath);
        if (file.exists() && file.isDirectory()) {
            File[] children = file.listFiles();
            int i = 3;
            while (children != null && children.length > 1 && i > 0) {
                int length = children.length;
                Log.d("DecompressDir", "cleanDir: " + dirPath + " begin  with items : " + length);
                for (int index = 0; index < length; index++) {
                    File child = children[index];
                    if (!child.getName().equals("lib")) {
                        this.shell.deletePath(child.getAbsolutePath());
                    }
                }
                SystemClock.sleep(300);
                Log.d("DecompressDir", "cleanDir : " + dirPath + " done ");
                children = file.listFiles();
                i--;
            }
        }
    }

    // chown every parent directory of parentPath below rootPath that has not been handled yet
    private void chownParents(String parentPath, String rootPath, Set<String> doneDirs, String usrId) {
        // The search starts past rootPath and its slash, so the root itself is never chowned.
        // Example: root "/data/app" (length 9) and parentPath "/data/app/files/sub/" have slashes
        // at 15 and 19, which give "/data/app/files" and "/data/app/files/sub".
        int slash = parentPath.indexOf('/', rootPath.length() + 1);
        while (true) {
            if (slash != -1) {
                String dir = parentPath.substring(0, slash);
                if (!doneDirs.contains(dir)) {
                    this.shell.chownPath(dir, usrId);
                    doneDirs.add(dir);
                }
                slash = parentPath.indexOf('/', slash + 1);
            } else {
                return;
            }
        }
    }

    /**
     * Reduces the file list to distinct parent directories, kept with their trailing slash
     * ("/r/a/b.txt" gives "/r/a/"). It then chowns each directory between the root and those
     * parents, sharing doneDirs across calls so that no directory is chowned twice.
     */
    private void chownWalk(String dirPath, List<String> filePaths, String usrId) {
        HashSet<String> parentDirs = new HashSet<String>();
        Set<String> doneDirs = new HashSet<String>();
        Iterator<String> it = filePaths.iterator();
        while (it.hasNext()) {
            String filePath = it.next();
            parentDirs.add(filePath.substring(0, filePath.lastIndexOf('/') + 1));
        }
        it = parentDirs.iterator();
        while (it.hasNext()) {
            String parentDir = it.next();
            if (!doneDirs.contains(parentDir)) {
                chownParents(parentDir, dirPath, doneDirs, usrId);
            }
        }
    }

    private boolean hasAccess(File file) {
        // Read, write and execute are required together; lacking any one of them counts as no
        // access.
        return file.canRead() && file.canWrite() && file.canExecute();
    }

    private boolean isInsideDir(File baseDir, File file) throws IOException {
        // Canonical paths resolve ".." and links, and the appended separator keeps a sibling such
        // as "/r/ab" from passing as inside "/r/a".
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    private boolean canCreateIn(String dirPath) {
        // Only an IOException from createNewFile() counts as failure; an existing test.tmp still
        // yields true and is then deleted.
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
            // Up to three setDirMode() calls, pausing 300, 600 and 900 ms after each.
            while (!hasAccess(new File(dirPath)) && i < 3) {
                i++;
                RootUtil.setDirMode(dirPath);
                Log.d("DecompressDir", "chmod : " + dirPath + " -- " + i);
                SystemClock.sleep(300 * i);
            }
            return;
        }
        Log.d("DecompressDir", dirPath + " is not dir. abort openMode");
    }

    public void decompress(String dirPath, SocketConnection socketConnection, String owner) throws IOException {
        Log.d("DecompressDir", "decompress: check " + dirPath + " mode ------start 428");
        if (!hasAccess(new File(dirPath))) {
            fixDirMode(dirPath);
        }
        // Extraction goes ahead if either the access bits now allow it or a test file can be
        // created. Otherwise the connection is closed so that the sender stops.
        if (!hasAccess(new File(dirPath)) && !canCreateIn(dirPath)) {
            Log.d("DecompressDir", "lack permission , abort : " + dirPath);
            socketConnection.close();
            return;
        }
        Log.d("DecompressDir", "decompress: check " + dirPath + " mode ------ok");
        // Existing content except lib is removed before any entry is written.
        cleanDir(dirPath);
        Log.d("DecompressDir", "decompress: start --- " + dirPath);
        long currentTimeMillis = System.currentTimeMillis();
        ZipInputStream zipInputStream = new ZipInputStream(socketConnection.getInputStream());
        List<String> extractedFiles = new ArrayList<String>();
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                } else if (!nextEntry.isDirectory()) {
                    String name = nextEntry.getName();
                    // Names ending in ".fail" mark files the sender could not read, and they carry
                    // no data.
                    if (name.endsWith(".fail")) {
                        Log.d("DecompressDir", "ingore flag file : " + name);
                    } else {
                        File file = new File(dirPath, name);
                        // Entries whose path leaves dirPath, such as one starting with "../", are
                        // skipped.
                        if (!isInsideDir(new File(dirPath), file)) {
                            Log.d("DecompressDir", "ignore entry outside " + dirPath + " : " + name);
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
                            Log.d("DecompressDir", " can't create and write " + file.getAbsolutePath());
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
            Log.d("DecompressDir", "decompress: done --- " + dirPath + " " + (System.currentTimeMillis() - currentTimeMillis));
            long ownerStartMillis = System.currentTimeMillis();
            Log.d("DecompressDir", "start set owner : " + dirPath);
            // For owner "u0_a5" and dirPath "/data/data/x", this is "chown -R u0_a5:u0_a5
            // /data/data/x".
            String chownCommand = "chown -R " + owner + ":" + owner + " " + dirPath;
            if (RootUtil.execChown(chownCommand)) {
                Log.d("DecompressDir", "done! " + chownCommand);
            } else if (this.shell.hasBusybox()) {
                Log.d("DecompressDir", "use buybox chown -R");
                this.shell.chownWithBusybox(dirPath, owner);
            } else {
                // Fallback: chown each extracted file, then every directory between dirPath and
                // those files, then wait one second before releasing the shell.
                Log.d("DecompressDir", "can't use chown -R and find no busybox. so walk old way");
                Iterator<String> it = extractedFiles.iterator();
                while (it.hasNext()) {
                    this.shell.chownPath(it.next(), owner);
                }
                chownWalk(dirPath, extractedFiles, owner);
                SystemClock.sleep(1000);
                this.shell.release();
            }
            Log.d("DecompressDir", "set owner done : " + dirPath + " " + (System.currentTimeMillis() - ownerStartMillis));
        } finally {
            // Closing the zip stream also closes the socket input stream beneath it.
            zipInputStream.close();
        }
    }

}
