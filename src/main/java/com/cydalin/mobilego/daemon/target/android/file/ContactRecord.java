/*
 * Plain data holder for one contact entry behind the FileEntry interface, with no validation;
 * every setter simply overwrites its field. Numeric inputs and the visible, phoneFlag, emailFlag
 * and deleted booleans are stored as their String.valueOf text, so their getters return strings
 * such as "1500" or "true", or null until set. Only starred, flag and base64 stay booleans, and
 * the two ids start as "0" rather than null.
 */
package com.cydalin.mobilego.daemon.target.android.file;

import com.cydalin.mobilego.daemon.target.FileEntry;

/**
 * 通讯录 model
 */
public class ContactRecord implements FileEntry {
    /**
     * Defaults to "0", so getId returns text even before setId is called; secondaryId has the same
     * default.
     */
    private String id = "0";
    private String secondaryId = "0";
    private String displayName;
    private String title;
    private String note;
    private String contactMethod;
    private String postalType;
    /**
     * Kept as a boolean and read back through isStarred, unlike visible, phoneFlag, emailFlag and
     * deleted, which are stored as text.
     */
    private boolean starred;
    private String nickname;
    private String organization;
    private String phoneFlag;
    private String emailFlag;
    private String relation;
    /**
     * modifiedAt, createdAt, sortIndex and timestamp hold the decimal text of the long given to
     * their setters; for example, setModifiedAt(-1) stores "-1".
     */
    private String modifiedAt;
    private String createdAt;
    private String visible;
    private String deleted;
    private String sortIndex;
    private boolean flag = false;
    private String timestamp;
    private String path;
    private String length;
    /**
     * position and count are stored exactly as passed to their setters, with no numeric parsing or
     * range check.
     */
    private String position;
    private String count;
    private String origin;
    private String mode;
    private boolean base64;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setTimestamp(long timestamp) {
        // For example, setTimestamp(1500L) stores "1500", and getTimestamp then returns that
        // string.
        this.timestamp = String.valueOf(timestamp);
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public String getSecondaryId() {
        return secondaryId;
    }

    @Override
    public void setCreatedAt(long createdAt) {
        this.createdAt = String.valueOf(createdAt);
    }

    @Override
    public void setSecondaryId(String secondaryId) {
        this.secondaryId = secondaryId;
    }

    @Override
    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    @Override
    public void setSortIndex(long sortIndex) {
        this.sortIndex = String.valueOf(sortIndex);
    }

    @Override
    public String getOrganization() {
        return organization;
    }

    @Override
    public void setOrganization(String organization) {
        this.organization = organization;
    }

    @Override
    public void setVisible(boolean visible) {
        // Stores "true" or "false", and getVisible returns that string, so callers compare text
        // rather than a boolean.
        this.visible = String.valueOf(visible);
    }

    @Override
    public void setModifiedAt(long modifiedAt) {
        this.modifiedAt = String.valueOf(modifiedAt);
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public void setEmailFlag(boolean emailFlag) {
        // Stored as "true" or "false" text, in the same way as phoneFlag, visible and deleted.
        this.emailFlag = String.valueOf(emailFlag);
    }

    @Override
    public void setPhoneFlag(boolean phoneFlag) {
        this.phoneFlag = String.valueOf(phoneFlag);
    }

    @Override
    public String getRelation() {
        return relation;
    }

    @Override
    public void setRelation(String relation) {
        this.relation = relation;
    }

    @Override
    public void setDeleted(boolean deleted) {
        this.deleted = String.valueOf(deleted);
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * 设置
     *
     * @param contactMethod 联系手段
     */
    @Override
    public void setContactMethod(String contactMethod) {
        this.contactMethod = contactMethod;
    }

    /**
     * 设置
     *
     * @param postalType 联系地址
     */
    @Override
    public void setPostalType(String postalType) {
        this.postalType = postalType;
    }

    /**
     * 设置
     *
     * @param nickname 昵称
     */
    @Override
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String getContactMethod() {
        return contactMethod;
    }

    @Override
    public String getPostalType() {
        return postalType;
    }

    @Override
    public boolean isStarred() {
        return starred;
    }

    @Override
    public String getVisible() {
        return visible;
    }

    @Override
    public String getTimestamp() {
        // Returns null until setTimestamp has been called, like the other numbers stored as text.
        return timestamp;
    }

    @Override
    public String getEmailFlag() {
        return emailFlag;
    }

    @Override
    public String getPhoneFlag() {
        return phoneFlag;
    }

    @Override
    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public String getDeleted() {
        return deleted;
    }

    @Override
    public String getSortIndex() {
        return sortIndex;
    }

    @Override
    public String getModifiedAt() {
        return modifiedAt;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getLength() {
        return length;
    }

    @Override
    public String getPosition() {
        return position;
    }

    @Override
    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public String getCount() {
        return count;
    }

    @Override
    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    @Override
    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public void setBase64(boolean base64) {
        this.base64 = base64;
    }
}
