/*
 * Holds a request's arguments as text, mostly strings set one by one, and turns some of them into
 * typed values on read. Numeric getters parse their text and give -1 when it is null or blank.
 * getAction and getOperation map names to Action constants and give null when nothing matches. A
 * few fields are public and have no accessors.
 */
package com.cydalin.mobilego.daemon.cmd.command;

public class CommandArgs {

	protected String actionName;
	protected String height;
    protected String uid;
	protected String mediaType;
	protected String extra;
    protected String totalSize;
    protected String width;
    protected String oldName;
    protected String newName;
	protected String tag;
	protected String name;
    protected String operation;
	protected String source;
	protected String dest;
	protected String size;
	protected String offset;
	protected String memoryPercent;
	protected String browserHistoryCount;
    protected String port;
    protected String count;
    protected String mode;
    protected String address;
    protected String fileSize;
	/**
	 * running and withSystem are the only non-string fields, and they default to false.
	 */
	protected boolean running;
    protected boolean withSystem;
    /**
     * alias and note, like md5 and retCode below, are public and have no accessors here.
     */
    public String alias;
    public String note;
    protected String isDir;
    protected String hasChild;
    protected String searchValue;
    protected String option;
    protected String mediaId;
    public String md5;
    public String retCode;

	public void setRunning(boolean running) {
		this.running = running;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDest() {
		return dest;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public boolean isWithSystem() {
		return withSystem;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public void setWithSystem(boolean withSystem) {
		this.withSystem = withSystem;
	}

	/**
	 * Matches the exact, case-sensitive constant name through Action.valueOf. An unknown name
	 * throws IllegalArgumentException, which is caught, so the result is null, as for an unset
	 * name.
	 */
	public Action getAction() {
		if (actionName != null) {
			try {
				return Action.valueOf(actionName);
			} catch (RuntimeException ex) {
				// ignore
			}
		}
		return null;
	}

	/**
	 * Stored as given; it is only checked against Action when getAction is called.
	 */
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The request's path, the same field as getName.
	 */
	public String getPath() {
		return name;
	}

	/**
	 * Boolean.valueOf, as the reply writes isdir: true only for "true" in any case.
	 */
	public boolean isDir() {
		// A null isDir gives false.
		return Boolean.valueOf(isDir);
	}

	public void setIsDir(String isDir) {
		this.isDir = isDir;
	}

	public String getHasChild() {
		return hasChild;
	}

	public void setHasChild(String hasChild) {
		this.hasChild = hasChild;
	}

	public String getSearchValue() {
		return searchValue;
	}

	public void setSearchValue(String searchValue) {
		this.searchValue = searchValue;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	/**
	 * Parses size with Long.valueOf: "4096" gives 4096, while null, "" or "  " gives -1, so -1
	 * stands for not given. Non-numeric text throws NumberFormatException.
	 */
	public long getSize() {
		if (size != null && size.trim().length() > 0) {
			return Long.valueOf(size);
		}
		return -1;
	}
	
	public void setSize(String size) {
		this.size = size;
	}
	
	/**
	 * Same rule as getSize, for fileSize.
	 */
	public long getFileSize() {
		if (fileSize != null && fileSize.trim().length() > 0) {
			return Long.valueOf(fileSize);
		}
		return -1;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	
	/**
	 * Same -1 rule as getSize, for offset.
	 */
	public long getOffset() {
		if (offset != null && offset.trim().length() > 0) {
			return Long.valueOf(offset);
		}
		return -1;
	}
	
	public void setMemoryPercent(String memoryPercent) {
		this.memoryPercent = memoryPercent;
	}

	/**
	 * memoryPercent is parsed as a long with the same -1 rule and no range check, so "150" gives
	 * 150.
	 */
	public long getMemoryPercent() {
		if (memoryPercent != null && memoryPercent.trim().length() > 0) {
			return Long.valueOf(memoryPercent);
		}
		return -1;
	}

	public void setBrowserHistoryCount(String browserHistoryCount) {
		this.browserHistoryCount = browserHistoryCount;
	}

	/**
	 * Same -1 rule as getSize, for count.
	 */
	public long getCount() {
		if (count != null && count.trim().length() > 0) {
			return Long.valueOf(count);
		}
		return -1;
	}
	
	public void setPort(String port) {
		this.port = port;
	}
	
	/**
	 * -1 when the text is null or blank.
	 */
	public long getBrowserHistoryCount() {
		if (browserHistoryCount != null && browserHistoryCount.trim().length() > 0) {
			return Long.valueOf(browserHistoryCount);
		}
		return -1;
	}
	
	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Parses with Integer.valueOf, so "8080" gives 8080, and text beyond int range throws
	 * NumberFormatException. Null or blank gives -1.
	 */
	public int getPort() {
		if (port != null && port.trim().length() > 0) {
			return Integer.valueOf(port);
		}
		return -1;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMode() {
		return mode;
	}

	// only "read" and "write" are recognized, case-insensitively
	public Action getOperation() {
		// A null operation yields null, the same result as an unrecognized one.
		if (operation != null) {
			// The constant's name() gives the text compared, so "READ" or "Read" both yield
			// Action.read.
			if (operation.equalsIgnoreCase(Action.read.name())) {
				return Action.read;
			}
			if (operation.equalsIgnoreCase(Action.write.name())) {
				return Action.write;
			}
		}
		return null;
	}

	/**
	 * Stored raw; getOperation interprets it on each call.
	 */
	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public String getOldName() {
		return oldName;
	}

	public void setOldName(String oldName) {
		this.oldName = oldName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getExtra() {
		return extra;
	}
	
	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
