/*
 * Runnable that zips the tree at path with a new ZipCompressor and streams it over the connection.
 * An IOException is only printed, so whoever started the task gets no failure signal.
 */
package com.cydalin.mobilego.daemon.util.zip;

import com.cydalin.mobilego.SocketConnection;

import java.io.IOException;

public class CompressTask extends ArchiveTask implements Runnable {

    public CompressTask(String path, SocketConnection connection) {
        super(path, connection);
    }

    @Override
    public void run() {
        try {
            new ZipCompressor().compressAndSend(this.path, this.connection);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
