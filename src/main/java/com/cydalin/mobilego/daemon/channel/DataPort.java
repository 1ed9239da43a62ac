/*
 * Moves bytes in 10240-byte chunks between one accepted socket connection and a local file, a
 * content URI, a caller's stream or a byte array. accept() must run first: it lazily creates the
 * listening server through ensureServer and stores the connection that every transfer uses. Each
 * transfer records its path, sets its flag in the shared state bit set, loops while that flag
 * stays set, and finally resets the state to none. stopRead and stopWrite clear those flags so a
 * running loop ends at its next check, and a write cancel also deletes the partial destination;
 * reset closes both connection and server.
 */
package com.cydalin.mobilego.daemon.channel;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.cydalin.mobilego.SocketConnection;
import com.cydalin.mobilego.SocketServer;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

/**
 * File transfer channel over a socket accepted on the given port.
 */
public class DataPort {
    /**
     * Created once by ensureServer and reused across accepts; only reset discards it.
     */
    private SocketServer server;
    /**
     * The single connection every transfer reads or writes; null before accept and after close or
     * reset.
     */
    private SocketConnection connection;
    /**
     * A private bit set of DataPortState flags, often replaced wholesale by a fresh copy of none,
     * waitAccept or connected.
     */
    private DataPortState state;
    private int port;
    /**
     * Path of the read in progress, exposed by getReadPath; null when no read runs.
     */
    private String readPath;
    private String writePath;

    public DataPort(int port) {
        this.port = port;
        // copy() is needed because add and remove mutate in place and would otherwise change the
        // shared constant none.
        this.state = DataPortState.none.copy();
    }

    /**
     * Discards incoming bytes until read returns zero or less or throws; any exception, such as a
     * read timeout, ends the drain silently.
     */
    private void clearStream() {
        MobileGoLog.verbose("FileChannel:ClearStream start.");
        byte tmp[] = new byte[10240];
        DataInputStream in = null;
        try {
            in = new DataInputStream(connection.getInputStream());
            do {
                int ret = in.read(tmp);
                MobileGoLog.verbose("FileChannel:ClearStream ret:" + String.valueOf(ret));
                if (ret <= 0)
                    break;
            } while (true);
        } catch (Exception e) {
        }

        MobileGoLog.verbose("FileChannel:ClearStream end.");
    }

    /**
     * Returns the number of bytes written; a fileSize of zero or less sets no limit, so the loop
     * then ends only on end of stream, an error or a cancel.
     */
    public long writeToUri(Context context, String desUri, long fileSize) {
        long ret = 0;

        Uri fileuri = Uri.parse(desUri);

        FileOutputStream fileOutputStream = null;
        ParcelFileDescriptor fileDescriptor = null;

        try {
            // Mode "wt" opens the target for writing and truncates existing content.
            fileDescriptor = context.getContentResolver().openFileDescriptor(fileuri, "wt");
            fileOutputStream = new FileOutputStream(fileDescriptor.getFileDescriptor());

            // Set write state
            writePath = desUri;
            state.add(DataPortState.write);

            DataInputStream in = new DataInputStream(connection.getInputStream());

            byte[] readBuffer = new byte[10240];

            while (state.contains(DataPortState.write)) {
                // Read from socket, retrying on timeout
                int socketReadCount;
                // A timeout re-checks the write flag and retries the read; any other exception, or
                // a cancel, is mapped to -1 so the outer loop ends.
                while (true) {
                    if (!state.contains(DataPortState.write)) {
                        MobileGoLog.verbose("FileChannel:writeFile, write cancel");
                        socketReadCount = -1;
                        break;
                    }
                    try {
                        socketReadCount = in.read(readBuffer);
                    } catch (SocketTimeoutException e) {
                        MobileGoLog.error("FileChannel:writeFile, read socket exception: " + e.toString());
                        continue;
                    } catch (Exception e) {
                        MobileGoLog.error("FileChannel:writeFile, read socket exception: " + e.toString());
                        socketReadCount = -1;
                    }
                    break;
                }

                if (socketReadCount == 0) {
                    // Nothing read yet, keep waiting
                    MobileGoLog.verbose("FileChannel:writeFile, read socket, ret: 0");
                    continue;
                }

                if (socketReadCount < 0) {
                    MobileGoLog.verbose("FileChannel:writeFile, read socekt: reach end");
                    break;
                }

                try {
                    fileOutputStream.write(readBuffer, 0, socketReadCount);
                    fileOutputStream.flush();
                    ret += socketReadCount;
                } catch (Exception e) {
                    MobileGoLog.error("FileChannel:writeFile, file write exception: " + e.toString());
                    break;
                }
                // With fileSize 25000 and full reads, ret goes 10240, 20480, 25000 and the loop
                // stops on the third chunk.
                if (fileSize > 0 && ret >= fileSize) {
                    MobileGoLog.verbose("FileChannel:writeFile succeeded!");
                    break;
                }

            }

            in.close();
            fileOutputStream.close();

        } catch (Exception e) {
            MobileGoLog.error("FileChannel:writeFile, exception:" + e.toString());

        } finally {

            // writeCancel is set only by stopWrite, so only a cancelled transfer deletes the
            // destination; delete failures are ignored.
            if (state.contains(DataPortState.writeCancel)) {

                try {
                    context.getContentResolver().delete(fileuri, null, null);
                } catch (Exception e) {
                }

                state.remove(DataPortState.writeCancel);
            }

            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (Exception e) {
                }
            }
            state.remove(DataPortState.write);
            this.writePath = null;
            // Replacing the state also drops the connected flag, so after any write the state is
            // none.
            state = DataPortState.none.copy();
            MobileGoLog.verbose("FileChannel:writeFile end");
        }

        return ret;
    }

    /**
     * Sends the file at path to the socket until at least length bytes have gone out, the file
     * ends, a write fails or stopRead clears the flag, and returns the bytes sent. Whole chunks
     * are always sent, so length 5000 on a 20000-byte file sends one 10240-byte chunk and returns
     * 10240.
     */
    public long readFile(String path, long length) throws IOException {
        long ret = 0;

        MobileGoLog.verbose("FileChannel:readFile");
        FileInputStream reader = null;
        try {
            File file = new File(path);
            // These early returns are inside the try, so the finally block still runs and resets
            // the state to none.
            if (!file.exists()) {
                return 0;
            }
            if (length <= 0) {
                return 0;
            }

            // set read state
            readPath = path;
            state.add(DataPortState.read);

            reader = new FileInputStream(file);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());

            byte[] readBuffer = new byte[10240];

            // continue readLoop moves on to the next chunk; reaching the break after the inner
            // loop ends the transfer.
            readLoop:
            do {
                if (!state.contains(DataPortState.read)) {
                    break;
                }

                // Read from file
                int fileReadCount = 0;
                try {
                    fileReadCount = reader.read(readBuffer);
                } catch (Exception e) {
                    MobileGoLog.error("FileChannel:readFile, read file exception: " + e.toString());
                    break;
                }

                if (fileReadCount <= 0)
                    break;

                // Write to socket, retrying on timeout
                while (true) {
                    boolean writeOk = false;
                    if (!state.contains(DataPortState.read)) {
                        break;
                    }
                    try {
                        out.write(readBuffer, 0, fileReadCount);
                        writeOk = true;
                    } catch (SocketTimeoutException e) {
                        MobileGoLog.error("FileChannel:readFile, write socket exception: " + e.toString());
                        continue;
                    } catch (Exception e) {
                        MobileGoLog.error("FileChannel:readFile, write socket exception: " + e.toString());
                    }

                    if (writeOk) {
                        ret += fileReadCount;
                        if (ret >= length) {
                            MobileGoLog.verbose("FileChannel:readFile succeeded!");
                            break;
                        }
                        continue readLoop;
                    } else {
                        break;
                    }
                }
                // Reached only when the inner loop broke: target length reached, cancelled, or
                // write failed.
                break;

            } while (true);

            out.flush();
            out.close();
            reader.close();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            readPath = null;
            state.remove(DataPortState.read);
            state.remove(DataPortState.readCancel);
            MobileGoLog.verbose("FileChannel:readFile end");
            state = DataPortState.none.copy();
        }

        return ret;
    }

    /**
     * Same chunk loop as readFile but over a caller-supplied stream, which this method closes;
     * exceptions are logged rather than thrown. A length of zero or less is met by the first
     * chunk, so length 0 sends one chunk of up to 10240 bytes.
     */
    public long readStream(String path, InputStream reader, long length) {
        long ret = 0;

        try {
            // set read state
            readPath = path;
            state.add(DataPortState.read);

            DataOutputStream out = new DataOutputStream(connection.getOutputStream());

            byte[] readBuffer = new byte[10240];

            readLoop:
            do {
                if (!state.contains(DataPortState.read)) {
                    break;
                }

                // Read from file
                int fileReadCount = 0;
                try {
                    fileReadCount = reader.read(readBuffer);
                } catch (Exception e) {
                    MobileGoLog.error("FileChannel:readFile, read file exception: " + e.toString());
                    break;
                }

                if (fileReadCount <= 0)
                    break;

                // Write to socket, retrying on timeout
                while (true) {
                    boolean writeOk = false;
                    if (!state.contains(DataPortState.read)) {
                        break;
                    }
                    try {
                        out.write(readBuffer, 0, fileReadCount);
                        writeOk = true;
                    } catch (SocketTimeoutException e) {
                        MobileGoLog.error("FileChannel:readFile, write socket exception: " + e.toString());
                        continue;
                    } catch (Exception e) {
                        MobileGoLog.error("FileChannel:readFile, write socket exception: " + e.toString());
                    }

                    if (writeOk) {
                        ret += fileReadCount;
                        if (ret >= length) {
                            MobileGoLog.verbose("FileChannel:readFile succeeded!");
                            break;
                        }
                        continue readLoop;
                    } else {
                        break;
                    }
                }
                break;

            } while (true);

            out.flush();
            out.close();
            reader.close();
        } catch (Exception e) {
            MobileGoLog.verbose("FileChannel:readFile:error" + e);
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
            }
            readPath = null;
            state.remove(DataPortState.read);
            state.remove(DataPortState.readCancel);
            // As in the other transfers, the whole state returns to none, including the connected
            // flag.
            state = DataPortState.none.copy();
            MobileGoLog.verbose("FileChannel:readFile end");
        }

        return ret;
    }

    /**
     * Sends the whole buffer in one write, retrying the entire write on each timeout while the
     * upload flag is set. An empty buffer sends nothing and returns 0; a non-timeout IOException
     * propagates to the caller.
     */
    public long upload(byte[] buffer) throws IOException {
        MobileGoLog.verbose("FileChannel:upLoadBytes");
        try {
            if (buffer.length > 0) {

                // Set upload state
                state.add(DataPortState.upload);

                OutputStream out = connection.getOutputStream();
                int start = 0, length = buffer.length;

                // Retry the whole buffer on timeout until sent or cancelled
                while (state.contains(DataPortState.upload)) {
                    try {
                        out.write(buffer, start, length);
                        out.flush();
                        break;
                    } catch (SocketTimeoutException e) {
                        MobileGoLog.logException("upLoad", e);
                    }
                }
            }

            return buffer.length;

        } finally {
            // Only the upload flag is cleared here; unlike the other transfers the rest of the
            // state is kept.
            state.remove(DataPortState.upload);
            MobileGoLog.error("FileChannel:upLoadBytes end");
        }
    }

    /**
     * Closes only the connection; the server stays open so a later accept can reuse it.
     */
    public void close() {
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        connection = null;
    }

    /**
     * Receives exactly the declared length into a local file, returning the bytes written; a
     * length of zero or less writes nothing and returns 0.
     */
    public long writeFile(String path, long length) {
        long ret = 0;

        MobileGoLog.verbose("FileChannel:writeFile, path: " + path + "Size: " + String.valueOf(length));

        File file = null;
        FileOutputStream fileOutputStream = null;

        try {
            if (length > 0) {
                // Set write state
                writePath = path;
                state.add(DataPortState.write);

                file = new File(path);
                // Creates the file or truncates an existing one before any socket data arrives.
                fileOutputStream = new FileOutputStream(file);
                DataInputStream in = new DataInputStream(connection.getInputStream());

                byte[] readBuffer = new byte[10240];

                // Same read-retry pattern as writeToUri, but here the length limit always applies.
                while (state.contains(DataPortState.write)) {
                    // Read from socket, retrying on timeout
                    int socketReadCount;
                    while (true) {
                        if (!state.contains(DataPortState.write)) {
                            MobileGoLog.verbose("FileChannel:writeFile, write cancel");
                            socketReadCount = -1;
                            break;
                        }
                        try {
                            socketReadCount = in.read(readBuffer);
                        } catch (SocketTimeoutException e) {
                            MobileGoLog.error("FileChannel:writeFile, read socket exception: " + e.toString());
                            continue;
                        } catch (Exception e) {
                            MobileGoLog.error("FileChannel:writeFile, read socket exception: " + e.toString());
                            socketReadCount = -1;
                        }
                        break;
                    }

                    if (socketReadCount == 0) {
                        // Nothing read yet, keep waiting
                        MobileGoLog.verbose("FileChannel:writeFile, read socket, ret: 0");
                        continue;
                    }

                    if (socketReadCount < 0) {
                        MobileGoLog.verbose("FileChannel:writeFile, read socekt: reach end");
                        break;
                    }

                    try {
                        fileOutputStream.write(readBuffer, 0, socketReadCount);
                        fileOutputStream.flush();
                    } catch (Exception e) {
                        MobileGoLog.error("FileChannel:writeFile, file write exception: " + e.toString());
                        break;
                    }

                    ret += socketReadCount;
                    if (ret >= length) {
                        MobileGoLog.verbose("FileChannel:writeFile succeeded!");
                        break;
                    }

                }

                in.close();
                fileOutputStream.close();
            } else {
                MobileGoLog.error("FileChannel:writeFile, file length is zero");
            }
        } catch (Exception e) {
            MobileGoLog.error("FileChannel:writeFile, exception:" + e.toString());
        } finally {

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }

            // A cancelled write deletes the partial file. Below, an incomplete transfer is
            // drained: a cancel after 20480 of 50000 bytes leaves the peer's remaining bytes on
            // the socket, and clearStream consumes them so the next transfer does not read them as
            // its own data.
            if (state.contains(DataPortState.writeCancel)) {
                if (file != null && file.exists()) {
                    file.delete();
                }
                state.remove(DataPortState.writeCancel);
            }

            // Drain what is left of an incomplete transfer
            if (ret < length)
                clearStream();

            state.remove(DataPortState.write);
            this.writePath = null;
            state = DataPortState.none.copy();
            MobileGoLog.verbose("FileChannel:writeFile end");
        }
        return ret;
    }

    /**
     * Idempotent: the server and its 10000 ms timeout are set up only while no server exists.
     */
    public void ensureServer() throws IOException {
        if (server == null) {
            MobileGoLog.debug(" init new ServerSocket on " + port);
            server = new SocketServer(port);
            server.setSoTimeout(10000);
        }
    }

    /**
     * The waitAccept check rejects a second accept while one is pending; on failure the state goes
     * back to none and the exception is rethrown.
     */
    public void accept() throws IOException {
        if (state.contains(DataPortState.waitAccept)) {
            throw new IOException("FileChannel is wait accept");
        }
        ensureServer();
        try {
            state = DataPortState.waitAccept.copy();
            MobileGoLog.debug("begin to accept");
            connection = server.acceptConnection();
            MobileGoLog.debug("accept done");
            // The transfer loops catch timeouts and then re-check their flags, so this 2000 ms
            // timeout bounds how long a cancel waits while the peer is silent.
            connection.setSoTimeout(2000);
            connection.setBufferSize(24 * 1024);
            connection.setSendBufferSize(24 * 1024);
            state = DataPortState.connected.copy();
            MobileGoLog.debug("FileChannel.init Ok");
        } catch (Exception e) {
            state = DataPortState.none.copy();
            MobileGoLog.logException("FileChannel.init", e);
            throw e;
        }
    }

    /**
     * Unlike close, also closes the server and clears the paths, so the next accept builds a new
     * server.
     */
    public void reset() throws IOException {
        if (connection != null) {
            connection.close();
            connection = null;
        }

        if (server != null) {
            server.close();
            server = null;
        }
        this.readPath = null;
        this.writePath = null;
        state = DataPortState.none.copy();
    }

    public String getReadPath() {
        return readPath;
    }

    public String getWritePath() {
        return writePath;
    }

    /**
     * Does nothing unless a read is running; clearing the read flag ends the readFile or
     * readStream loop at its next check.
     */
    public void stopRead() {
        MobileGoLog.verbose("FileChannel:stopRead");
        if (state.contains(DataPortState.read)) {
            state.remove(DataPortState.read);
            state.add(DataPortState.readCancel);
        }
    }

    /**
     * The writeCancel flag set here tells writeFile and writeToUri to delete their partial output.
     */
    public void stopWrite() {
        MobileGoLog.verbose("FileChannel:stopWrite");
        if (state.contains(DataPortState.write)) {
            state.remove(DataPortState.write);
            state.add(DataPortState.writeCancel);
        }
    }

    /**
     * Counts an upload as reading, since both send data out over the connection.
     */
    public boolean isReading() {
        return (state.contains(DataPortState.read) || state.contains(DataPortState.upload));
    }

    public boolean isWriting() {
        return state.contains(DataPortState.write);
    }
}
