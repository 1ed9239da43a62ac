package com.cydalin.mobilego.daemon.cmd.target;

import com.cydalin.mobilego.SocketConnection;
import com.cydalin.mobilego.SocketServer;

import java.util.concurrent.Executors;

class FileStreamWorker extends Thread {
	final FileStreamCmdManager manager;

	FileStreamWorker(FileStreamCmdManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.executor == null)
			manager.executor = Executors.newCachedThreadPool();
		// serves its own server until unbindmms (or a new bindmms) replaces it
		SocketServer server = FileStreamCmdManager.sharedServer;
		while (server != null && server == FileStreamCmdManager.sharedServer) {
			SocketConnection source = null;
			try {
				source = server.acceptConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (source != null)
				manager.executor.execute(new MmsPartReceiver(manager,
						new FileStreamTask(manager, manager.partId, source,
								manager.partSize)));
		}

	}
}
