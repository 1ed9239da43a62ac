package com.cydalin.mobilego.daemon.target.android.file;

import com.cydalin.mobilego.daemon.target.CallLogEntry;

/**
 * 通讯录 model
 */
public class StringRecord implements CallLogEntry {

    private String firstName;
    private String previousName;
    private String middleName;
    private String lastName;
    private String phone;
    private String email;
    private String address;
    private String company;
    private String title;
    private String note;
    private String website;

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public void setFirstName(String firstName) {
        // Keeps the replaced first name so getPreviousName reports the value from before the last
        // call, or null after the first call.
        this.previousName = this.firstName;
        this.firstName = firstName;
    }

    @Override
    public String getPreviousName() {
        return previousName;
    }

    @Override
    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getCompany() {
        return company;
    }

    @Override
    public void setCompany(String company) {
        this.company = company;
    }

    public String getLastName() {
        return lastName;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public String getMiddleName() {
        return middleName;
    }

    @Override
    public void setWebsite(String website) {
        this.website = website;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }

    public String getWebsite() {
        return website;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNote() {
        return note;
    }

}
