/*
 * Categories under which the search callback reports a file it has found.
 */
package com.cydalin.mobilego.process.model;

public enum FileCategory {
    EMPTEY,
    LARAGE,
    APK,
    CACHE
}
