package com.cydalin.mobilego.daemon.cmd.target;

import com.cydalin.mobilego.SocketConnection;

class FileStreamTask {
	final FileStreamCmdManager manager;

	public SocketConnection source;
	public int id;
	public long length;
	
	public FileStreamTask(FileStreamCmdManager manager,
			int id, SocketConnection source, long length) {
		this.manager = manager;
    	this.id = id;
    	this.source = source;
    	this.length = length;
	}
}
