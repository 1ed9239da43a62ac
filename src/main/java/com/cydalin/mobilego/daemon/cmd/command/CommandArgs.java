package com.cydalin.mobilego.daemon.cmd.command;

/**
 * Every argument arrives as text; typed getters parse it on each call.
 */
public class CommandArgs {

	protected String actionName;
	protected String root;
    protected String parent;
	protected String query;
	protected String extra;
    protected String prefix;
    protected String suffix;
    protected String oldName;
    protected String newName;
	protected String tag;
	protected String name;
    protected String kindName;
	protected String source;
	protected String dest;
	protected String size;
	protected String offset;
	protected String flags;
	protected String length;
    protected String count;
    protected String limit;
    protected String mode;
    protected String enabled;
    protected String end;
	protected boolean hidden;
    protected boolean recursive;
    public String alias;
    public String note;
    protected String isDir;
    protected String hasChild;
    protected String searchValue;
    protected String option;
    protected String mediaId;
    public String md5;
    public String retCode;

	public void setHidden(boolean isHide) {
		this.hidden = isHide;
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

	public boolean isRecursive() {
		return recursive;
	}
	
	public boolean isFlagged() {
		return hidden;
	}
	
	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	/**
	 * Returns null instead of throwing when the name is missing or not an Action constant.
	 * Matching is case-sensitive.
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
	public boolean getCreateMode() {
		return Boolean.valueOf(isDir);
	}

	public void setIsDir(String isDir) {
		this.isDir = isDir;
	}

	public String getRecursive() {
		return hasChild;
	}

	public void setHasChild(String hasChild) {
		this.hasChild = hasChild;
	}

	public String getSearchKey() {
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
	 * A null or blank value gives -1. Text that is not a number throws NumberFormatException.
	 * Surrounding spaces count as blank only when nothing else is present; for example " 12 " is
	 * not blank and still fails to parse.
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
	 * Same rule as getSize: -1 for null or blank.
	 */
	public long getEnd() {
		if (end != null && end.trim().length() > 0) {
			return Long.valueOf(end);
		}
		return -1;
	}

	public void setEnd(String end) {
		this.end = end;
	}
	
	/**
	 * Same rule as getSize: -1 for null or blank.
	 */
	public long getOffset() {
		if (offset != null && offset.trim().length() > 0) {
			return Long.valueOf(offset);
		}
		return -1;
	}
	
	public void setFlags(String flags) {
		this.flags = flags;
	}

	/**
	 * Returns -1 for null or blank text, otherwise a parsed long.
	 */
	public long getLength() {
		if (flags != null && flags.trim().length() > 0) {
			return Long.valueOf(flags);
		}
		return -1;
	}

	public void setLength(String length) {
		this.length = length;
	}

	/**
	 * Returns -1 for null or blank text, otherwise a parsed long.
	 */
	public long getCount() {
		if (limit != null && limit.trim().length() > 0) {
			return Long.valueOf(limit);
		}
		return -1;
	}
	
	public void setCount(String count) {
		this.count = count;
	}
	
	/**
	 * Returns a long, not a boolean: -1 when the text is null or blank.
	 */
	public long isEnabled() {
		if (length != null && length.trim().length() > 0) {
			return Long.valueOf(length);
		}
		return -1;
	}
	
	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Parsed as int, so values beyond the int range throw NumberFormatException; -1 when blank.
	 */
	public int getLimit() {
		if (count != null && count.trim().length() > 0) {
			return Integer.valueOf(count);
		}
		return -1;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public String getMode() {
		return mode;
	}

	public boolean isHidden() {
		return hidden;
	}

	// only "read" and "write" are recognized, case-insensitively
	public Action getActionType() {
		// A null kindName yields null, the same result as an unrecognized one.
		if (kindName != null) {
			if (kindName.equalsIgnoreCase(Action.read.name())) {
				return Action.read;
			}
			if (kindName.equalsIgnoreCase(Action.write.name())) {
				return Action.write;
			}
		}
		return null;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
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

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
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
