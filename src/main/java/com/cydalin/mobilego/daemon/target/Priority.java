/*
 * Three priority levels: low, normal and ok.
 */
package com.cydalin.mobilego.daemon.target;

public enum Priority {
    low, normal, ok
}
