package com.cydalin.mobilego.daemon.target.android;

/**
 * Declares no members.
 */
class Placeholder {
}
