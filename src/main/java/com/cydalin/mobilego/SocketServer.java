/*
 * Puts a TCP ServerSocket and an Android LocalServerSocket behind the same calls, so connections
 * can be accepted from either kind and each is handed back as a SocketConnection. Methods check
 * serverSocket first. Binding, address reuse and timeouts act only on TCP and are skipped without
 * error for a named local socket.
 */
package com.cydalin.mobilego;

import android.net.LocalServerSocket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketException;

/***
 * 将 ServerSocket 和 LocalServerSocket 本地通信类进行合并封装，统一进行操作
 */
public class SocketServer {

	ServerSocket serverSocket;
	android.net.LocalServerSocket localServerSocket;

	/**
	 * Creates an unbound TCP server, so bind must be called before acceptConnection can accept.
	 */
	public SocketServer() throws IOException {
		this.serverSocket = new ServerSocket();
	}

	public SocketServer(int port) throws IOException {
		this.serverSocket = new ServerSocket(port);
	}

	/**
	 * Passing a name gives a local socket, which is bound by its constructor, so isBound reports
	 * true for it.
	 */
	public SocketServer(String name) throws IOException {
		this.localServerSocket = new LocalServerSocket(name);
	}

	public SocketConnection acceptConnection() throws IOException {
		if (this.serverSocket != null)
			return new SocketConnection(this.serverSocket.accept());
		return new SocketConnection(this.localServerSocket.accept());
	}

	public void setSoTimeout(int timeout) throws SocketException {
		if (this.serverSocket != null)
			this.serverSocket.setSoTimeout(timeout);
	}

	public void bind(InetSocketAddress address) throws IOException {
		if (this.serverSocket != null) {
			this.serverSocket.bind(address);
		}
	}

	public void setReuseAddress(boolean on) throws SocketException {
		if (this.serverSocket != null) {
			this.serverSocket.setReuseAddress(on);
		}
	}

	public boolean isBound() {
		if (this.serverSocket != null)
			return this.serverSocket.isBound();
		return true;
	}

	public int getPort() {
		if (this.serverSocket != null)
			return this.serverSocket.getLocalPort();
		return this.localServerSocket.getLocalSocketAddress().hashCode();
	}

	public void close() throws IOException {
		if (this.serverSocket != null) {
			this.serverSocket.close();
		} else {
			this.localServerSocket.close();
		}
	}
}
