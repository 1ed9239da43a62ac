package com.cydalin.mobilego.daemon.target;

/**
 * A call-log entry. setCallId keeps the replaced call id, which is the old id.
 */
public interface CallLogEntry extends Model, Identified {

    String getCallId();

    void setCallId(String callId);

    String getPreviousCallId();

    void setName(String name);

    String getNumber();

    void setNumber(String number);

    String getDate();

    void setDate(String date);

    String getDuration();

    void setDuration(String duration);

    String getType();

    void setType(String type);

    void setGeocodedLocation(String geocodedLocation);

    void setNormalizedNumber(String normalizedNumber);

    void setCountryIso(String countryIso);

    @Override
    default String getId() {
        return getCallId();
    }

    @Override
    default void setId(String id) {
        setCallId(id);
    }

    @Override
    default String getOldId() {
        return getPreviousCallId();
    }
}
