package com.cydalin.mobilego.daemon.target;

/**
 * One file as the "file" target reads and writes it: the source and destination paths of a copy
 * or move request, or the properties of a file in an answer.
 */
public class FileInfo implements Model {
    private String sourcePath;
    private String destPath;
    String name;
    String path;
    boolean directory;
    long length;
    boolean canRead;
    boolean canWrite;
    long lastModified;
    String shortcutPath;
    boolean exists;
    Boolean hasChild;
    Long freeSize;
    Long totalSize;

    public FileInfo() {
    }

    /**
     * The properties of the file; withSpace adds the free and total bytes of its volume.
     */
    public FileInfo(java.io.File file, boolean withSpace) {
        name = file.getName();
        path = file.getAbsolutePath();
        exists = file.exists();
        directory = file.isDirectory();
        length = directory ? 0 : file.length();
        canRead = file.canRead();
        canWrite = file.canWrite();
        lastModified = file.lastModified();
        try {
            String canonical = file.getCanonicalPath();
            if (!canonical.equals(path)) {
                shortcutPath = canonical;
            }
        } catch (java.io.IOException e) {
        }
        if (directory) {
            String[] children = file.list();
            hasChild = children != null && children.length > 0;
        }
        if (withSpace) {
            freeSize = file.getUsableSpace();
            totalSize = file.getTotalSpace();
        }
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getDestPath() {
        return destPath;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }

    public long getLength() {
        return length;
    }

    public String getPath() {
        return path;
    }

    public boolean canRead() {
        return canRead;
    }

    public boolean canWrite() {
        return canWrite;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getShortcutPath() {
        return shortcutPath;
    }

    public boolean exists() {
        return exists;
    }

    public Boolean hasChild() {
        return hasChild;
    }

    public Long getFreeSize() {
        return freeSize;
    }

    public Long getTotalSize() {
        return totalSize;
    }
}
