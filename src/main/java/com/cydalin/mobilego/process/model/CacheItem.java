/*
 * A sized item that also records the path of a cache file found by the search.
 */
package com.cydalin.mobilego.process.model;

public class CacheItem extends SizedItem {
    private String path;

    public void setPath(String path) {
        this.path = path;
    }
}
