package com.cydalin.mobilego.daemon.target;

/**
 * Marker interface for data model types; it doesn't add any contract.
 */
public interface Model {
}
