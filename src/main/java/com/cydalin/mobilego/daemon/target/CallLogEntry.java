package com.cydalin.mobilego.daemon.target;

/**
 * A call-log entry. Its id is the first name: setFirstName keeps the replaced value, which is the
 * old id.
 */
public interface CallLogEntry extends Model, Identified {

    String getFirstName();

    void setFirstName(String firstName);

    String getPreviousName();

    void setMiddleName(String middleName);

    String getPhone();

    void setPhone(String phone);

    String getEmail();

    void setEmail(String email);

    String getAddress();

    void setAddress(String address);

    String getCompany();

    void setCompany(String company);

    void setTitle(String title);

    void setWebsite(String website);

    void setNote(String note);

    @Override
    default String getId() {
        return getFirstName();
    }

    @Override
    default void setId(String id) {
        setFirstName(id);
    }

    @Override
    default String getOldId() {
        return getPreviousName();
    }
}
