/*
 * Connection kinds; fromName maps a name case-insensitively, so "usb" gives USB, and null or
 * unmatched text gives unknown.
 */
package com.cydalin.mobilego.daemon;

public enum ConnectionType {
    unknown,
    USB,
    WiFi;

    public static ConnectionType fromName(String name) {
        for(ConnectionType type : ConnectionType.values()) {
            if(type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }

        return unknown;
    }
}
