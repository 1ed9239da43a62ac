package com.cydalin.mobilego.daemon.target;

/**
 * A "filestream" element: a file (or part of one) by path or id, with its length and the
 * position and count of the part.
 */
public class FileStreamInfo implements Model {
    private String path;
    private String id;
    private String length;
    private String position;
    private String count;
    private String origin;
    private String mode;
    private boolean base64;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLength() {
        return length;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setBase64(boolean base64) {
        this.base64 = base64;
    }
}
