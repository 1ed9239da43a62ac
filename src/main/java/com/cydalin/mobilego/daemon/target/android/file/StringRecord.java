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
    public String getCallId() {
        return firstName;
    }

    @Override
    public void setCallId(String firstName) {
        // Keeps the replaced call id so getPreviousCallId reports the value from before the last
        // call, or null after the first call.
        this.previousName = this.firstName;
        this.firstName = firstName;
    }

    @Override
    public String getPreviousCallId() {
        return previousName;
    }

    @Override
    public void setName(String middleName) {
        this.middleName = middleName;
    }

    @Override
    public String getNumber() {
        return phone;
    }

    @Override
    public void setNumber(String phone) {
        this.phone = phone;
    }

    @Override
    public String getDate() {
        return email;
    }

    @Override
    public void setDate(String email) {
        this.email = email;
    }

    @Override
    public String getDuration() {
        return address;
    }

    @Override
    public void setDuration(String address) {
        this.address = address;
    }

    @Override
    public String getType() {
        return company;
    }

    @Override
    public void setType(String company) {
        this.company = company;
    }

    public String getLastName() {
        return lastName;
    }

    @Override
    public void setGeocodedLocation(String title) {
        this.title = title;
    }

    public String getName() {
        return middleName;
    }

    @Override
    public void setNormalizedNumber(String website) {
        this.website = website;
    }

    public String getGeocodedLocation() {
        return title;
    }

    @Override
    public void setCountryIso(String note) {
        this.note = note;
    }

    public String getNormalizedNumber() {
        return website;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCountryIso() {
        return note;
    }

}
