/*
 * onResult receives the result of a send as an error string.
 */
package com.cydalin.mobilego.daemon.target;

public interface SendCallback {
    public void onResult(String error);
}
