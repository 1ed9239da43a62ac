package com.cydalin.mobilego.daemon.target;

/**
 * A contact record of the older address book (file/ContactRecord): its ids, names, flags and times;
 * a "filestream" element is read into one too (path, id, position, count, origin, mode, base64).
 */
public interface FileEntry extends Model {
    String getId();

    void setTimestamp(long timestamp);

    void setId(String id);

    void setFlag(boolean flag);

    String getSecondaryId();

    void setCreatedAt(long createdAt);

    void setSecondaryId(String secondaryId);

    void setStarred(boolean starred);

    void setSortIndex(long sortIndex);

    String getOrganization();

    void setOrganization(String organization);

    void setVisible(boolean visible);

    void setModifiedAt(long modifiedAt);

    String getDisplayName();

    void setDisplayName(String displayName);

    void setEmailFlag(boolean emailFlag);

    void setPhoneFlag(boolean phoneFlag);

    String getRelation();

    void setRelation(String relation);

    void setDeleted(boolean deleted);

    void setTitle(String title);

    void setNote(String note);

    void setContactMethod(String contactMethod);

    void setPostalType(String postalType);

    void setNickname(String nickname);

    String getContactMethod();

    String getPostalType();

    boolean isStarred();

    String getVisible();

    String getTimestamp();

    String getEmailFlag();

    String getPhoneFlag();

    String getCreatedAt();

    String getNickname();

    String getDeleted();

    String getSortIndex();

    String getModifiedAt();

    String getPath();

    void setPath(String path);

    String getLength();

    String getPosition();

    void setPosition(String position);

    String getCount();

    void setCount(String count);

    void setOrigin(String origin);

    void setMode(String mode);

    void setBase64(boolean base64);
}
