/*
 * Callbacks from a connection when its session starts, with the mode name, and when it ends.
 */
package com.cydalin.mobilego.daemon;

interface SessionListener {

    void onSessionEnd(MobileGoConnection conn);

    void onSessionStart(String connectMode);
}
