/*
 * The states a storage medium can be in, from mounted to failed.
 */
package com.cydalin.mobilego.daemon.target;

public enum MediaState {
    none, mounted, unmounted, shared, removed, clearfinish, wipefinish, failed
    

}
