/*
 * Base class for items that carry a size, set through setSize.
 */
package com.cydalin.mobilego.process.model;

public class SizedItem {

    protected long size;

    public void setSize(long size) {
        this.size = size;
    }
}
