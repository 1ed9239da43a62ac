/*
 * Holds an int value with a string label, both package-visible and mutable.
 */
package com.cydalin.mobilego.daemon.util;

class IntStringPair {
    int value;
    String label;
    IntStringPair(int i, String s) {
        value = i;
        label = s;
    }
}
