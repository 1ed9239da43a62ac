/*
 * Holds the path and socket connection that the compress and decompress tasks read in run().
 */
package com.cydalin.mobilego.daemon.util.zip;

import com.cydalin.mobilego.SocketConnection;

public class ArchiveTask {
    protected String path;
    protected SocketConnection connection;

    public ArchiveTask(String path, SocketConnection connection) {
        this.path = path;
        this.connection = connection;
    }

}
