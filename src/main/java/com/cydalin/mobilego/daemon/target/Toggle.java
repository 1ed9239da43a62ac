/*
 * Switch states: off, on, or a percent setting.
 */
package com.cydalin.mobilego.daemon.target;

public enum Toggle {
    off, on, percent
}
