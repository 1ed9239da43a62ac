/*
 * Wraps either a TCP Socket or an Android LocalSocket behind one set of calls, so callers can
 * read, write, set timeouts and close a connection without knowing which kind they hold. Each
 * constructor sets one field, and every method checks socket first and falls back to localSocket.
 */
package com.cydalin.mobilego;

import android.net.LocalSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketConnection {

	/**
	 * Each constructor sets only one of these two fields, so a null socket means the local socket
	 * is in use.
	 */
	Socket socket;
	LocalSocket localSocket;

	public SocketConnection(LocalSocket localSocket) {
		this.localSocket = localSocket;
	}

	public SocketConnection(Socket socket) {
		this.socket = socket;
	}

	public void close() throws IOException {
		if (this.socket != null)
			this.socket.close();
		else
			this.localSocket.close();
	}

	public void setSoTimeout(int timeout) throws IOException {
		if (this.socket != null)
			this.socket.setSoTimeout(timeout);
		else
			this.localSocket.setSoTimeout(timeout);
	}

	public OutputStream getOutputStream() throws IOException {
		if (this.socket != null) {
			return this.socket.getOutputStream();
		}
		return this.localSocket.getOutputStream();
	}

	public void setBufferSize(int bufferSize) throws IOException {
		if (this.socket != null)
			this.socket.setSendBufferSize(bufferSize);
		else
			this.localSocket.setSendBufferSize(bufferSize);
	}

	public InputStream getInputStream() throws IOException {
		if (this.socket != null) {
			return this.socket.getInputStream();
		}
		return this.localSocket.getInputStream();
	}

	public void setSendBufferSize(int bufferSize) throws IOException {
		if (this.socket != null) {
			this.socket.setSendBufferSize(bufferSize);
		} else {
			this.localSocket.setSendBufferSize(bufferSize);
		}
	}
}
