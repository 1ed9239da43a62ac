/*
 * Runnable that unpacks a zip read from the connection into path with a new ZipDecompressor, then
 * hands the files to owner. IOExceptions are printed and swallowed.
 */
package com.cydalin.mobilego.daemon.util.zip;

import com.cydalin.mobilego.SocketConnection;

import java.io.IOException;

public class DecompressTask extends ArchiveTask implements Runnable {
    /**
     * User name passed to chown as owner:owner once extraction ends.
     */
    private String owner;

    public DecompressTask(String path, SocketConnection connection, String owner) {
        super(path, connection);
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            new ZipDecompressor().decompress(this.path, this.connection, this.owner);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
