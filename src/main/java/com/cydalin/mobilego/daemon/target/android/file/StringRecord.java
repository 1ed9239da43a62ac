/*
 * Mutable call-log entry behind CallLogEntry that keeps every field, including date, duration and
 * type, as a String stored exactly as given, with no parsing. setCallId alone does more than
 * assign: it remembers the id it replaces.
 */
package com.cydalin.mobilego.daemon.target.android.file;

import com.cydalin.mobilego.daemon.target.CallLogEntry;

/**
 * 通话记录 model
 */
public class StringRecord implements CallLogEntry {

    private String callId;
    /**
     * For example, setCallId("7") followed by setCallId("9") leaves callId "9" and previousCallId
     * "7"; a third call with "9" makes both fields "9".
     */
    private String previousCallId;
    private String name;
    private String lastName;
    private String number;
    /**
     * Held as text, so comparing two of these strings orders them by characters; for example,
     * "900" sorts after "1000".
     */
    private String date;
    private String duration;
    private String type;
    private String geocodedLocation;
    private String countryIso;
    private String normalizedNumber;

    @Override
    public String getCallId() {
        return callId;
    }

    @Override
    public void setCallId(String callId) {
        // Keeps the replaced call id so getPreviousCallId reports the value from before the last
        // call, or null after the first call.
        this.previousCallId = this.callId;
        this.callId = callId;
    }

    @Override
    public String getPreviousCallId() {
        return previousCallId;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    public String getLastName() {
        return lastName;
    }

    @Override
    public void setGeocodedLocation(String geocodedLocation) {
        this.geocodedLocation = geocodedLocation;
    }

    public String getName() {
        return name;
    }

    @Override
    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    public String getGeocodedLocation() {
        return geocodedLocation;
    }

    @Override
    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCountryIso() {
        return countryIso;
    }

}
