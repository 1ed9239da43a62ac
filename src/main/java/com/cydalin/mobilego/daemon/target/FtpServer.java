package com.cydalin.mobilego.daemon.target;

import com.cydalin.mobilego.daemon.ConnectionType;

/**
 * An FTP server serving the phone's storage to the PC.
 */
public interface FtpServer {
    boolean isStorageReady();

    /** Starts on the command port, with passive data on dataPort; false if it is already running. */
    boolean start(int cmdPort, int dataPort, String charset);

    /** Sets the address the PC reaches the server on, by how the PC is connected. */
    void applyConnectionType(ConnectionType type);

    /** The ftp:// address the PC opens, or null before start. */
    String getAddress();

    void stop();

    boolean isRunning();
}
