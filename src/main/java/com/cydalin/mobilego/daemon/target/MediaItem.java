package com.cydalin.mobilego.daemon.target;

/**
 * One media store row (audio, image or video): the fields the three kinds share, under the names
 * the converters write. The id is the row's _id as text.
 */
public abstract class MediaItem implements Model {
    private String id;
    public String name;
    public String path;
    public String mimeType;
    public String folderId;
    public String folderName;
    public String size;
    public long fileSize;
    public String duration;
    public String addTime;
    public String lastModified;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId(long id) {
        this.id = String.valueOf(id);
    }
}
