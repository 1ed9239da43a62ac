package com.cydalin.mobilego.daemon.cmd.target;

import com.cydalin.mobilego.SocketConnection;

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
		while (true) {
			SocketConnection source = null;
			try {
				source = FileStreamCmdManager.sharedServer.accept();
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
