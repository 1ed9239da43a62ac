package com.cydalin.mobilego.daemon.target;

/**
 * A record that travels with an id attribute, and after an insert with the old (client) id.
 */
public interface Identified {
    String getId();

    void setId(String id);

    String getOldId();
}
