package com.cydalin.mobilego.daemon.target;

/**
 * One part of an MMS message; dataPath is the part's stored file (the _data column).
 */
public class MmsPart {
    public String id;
    public String name;
    public String dataPath;
    public String contentType;
    public String text;
    public String fileName;
    public String contentId;
    public String contentLocation;
    public String charset;
}
