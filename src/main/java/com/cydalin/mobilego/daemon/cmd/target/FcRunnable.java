package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.cydalin.mobilego.daemon.channel.DataPort;
import com.cydalin.mobilego.daemon.cmd.RootManager;
import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.FileService;
import com.cydalin.mobilego.daemon.target.Record;
import com.cydalin.mobilego.daemon.util.MobileGoLog;
import com.cydalin.mobilego.daemon.util.NotEnoughSpaceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class FcRunnable implements Runnable {
	final FileCmdManager manager;
	
	// request context
	
	DataPort channel;
	Message2 request;
	CommandArgs args;
	Action action;
	
	FcRunnable(FileCmdManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			if (action == Action.write) {
				int times = 0;
				while (channel.isWriting()) {
					times++;
					if (times > 8)
						throw new UnsupportedOperationException("port is writing");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
			MobileGoLog.debug(" before fc.startAccept() ");
			channel.startAccept();
			MobileGoLog.debug(" after fc.startAccept() ");

			Intent intent =  new Intent();
			intent.putExtra("com.mobilego.mobile.connection_state", 1);
			intent.setAction("com.mobilego.mobile.action.connect");
			manager.context.sendBroadcast(intent);
						
			
			String cutstart = null;
			String cutsend = null;
			String cut = ((ArgsCommand)request.getCommand()).getExtra();
			if (cut != null) {
				CutParam cutparam = CutParam.parse(cut);
				cutparam.index = 0;
				cutparam.total = 2;
				cutstart = cutparam.encode();
				cutparam.index = 1;
				cutsend = cutparam.encode();
			}

			switch (action) {
			case read:
				MobileGoLog.verbose("FileCmdManager::FcRunnable read file."
						+ args.getName());

				String fullname = args.getName();
				if (fullname.startsWith("content://")) {// content URI: read 
													// through the content 
													// resolver

					Uri uri = Uri.parse(args.getName());
					ParcelFileDescriptor pfd = 
						manager.context.getContentResolver().openFileDescriptor(uri, "r");
					long filesize = pfd.getStatSize();
					if (filesize > 0) {
						InputStream in = new FileInputStream(pfd.getFileDescriptor());
						manager.sendResponseWithSize(request, manager.getServiceType(), cutstart, filesize);
						long rc = channel.sendStream(fullname, in, filesize);
						if (rc != filesize)
							MobileGoLog.error("FileCmdManager::FcRunnable read file failed: "
									+ args.getName());
						manager.sendResponse(request, manager.getServiceType(), cutsend);
						return;
					}
				} 
				else {
					File file = new File(fullname);
					long filesize = file.length();
					if (filesize > 0) {
						manager.sendResponseWithSize(request, manager.getServiceType(), cutstart, filesize);
						long rc = channel.sendFile(fullname, filesize);
						if (rc != filesize)
							MobileGoLog.error("FileCmdManager::FcRunnable read file failed: "
									+ args.getName());
						manager.sendResponse(request, manager.getServiceType(), cutsend);
						return;
					}
				}
				break;
			case write:
				MobileGoLog.verbose("FileCmdManager::FcRunnable write file: "
						+ args.getName());
				fullname = args.getName();
				long filesize = args.getSize();
				FileService fo = manager.getFileOperator();
				if (fullname.startsWith("content://")) {// content URI: the data 
																			// port writes it through 
																			// the content resolver
					manager.sendResponseWithSize(request, manager.getServiceType(), cutstart, -1);
					channel.receiveToUri(manager.context, fullname, filesize);
					manager.sendResponse(request, manager.getServiceType(), cutsend);
					manager.unregisterThread(fullname);
				} 
				else if (! fo.hasEnoughSpace(fullname, filesize)) {
					throw new NotEnoughSpaceException();
				}
				else {
					if (filesize > 0) {
						manager.sendResponseWithSize(request, manager.getServiceType(), cutstart, -1);
						
						// translate path
						fullname = manager.normalizePath(fullname);
						
						long rc = channel.receiveFile(fullname, filesize);
						if (rc != filesize)
							MobileGoLog.error("FileCmdManager::FcRunnable write file failed: "
									+ args.getName());
						manager.sendResponse(request, manager.getServiceType(), cutsend);
						manager.unregisterThread(fullname);
					}
				}
				break;
			case thumbnail:
				MobileGoLog.verbose("FileCmdManager::FcRunnable thumbnail file: "
						+ args.getName());
				Record rd = new Record();
				rd.parent = args.getParent();
				rd.name = args.getName();
				rd.query = args.getQuery();
				rd.suffix = args.getSuffix();
				rd.root = args.getRoot();
				byte[] data = null;
				try {
					data = manager.targetFactory.thumbnailService().getThumbnail(rd);
				} catch (Exception t) {
					MobileGoLog.logException("FileCmdManager::FcRunnable thumbnail", t);
				}
				if (data != null && data.length > 0) {
					manager.sendResponseWithSize(request, manager.getServiceType(), cutstart, data.length);
					if (channel.sendBytes(data) != data.length)
						;
					manager.sendResponse(request, manager.getServiceType(), 
							cutsend);
					return;
				}
				break;
			case screenshot:
				if (RootManager.isDeviceRooted()) {
					ScreenshotRunnable sr = new ScreenshotRunnable(manager);
					sr.context = manager.context;
					sr.channel = channel;
					sr.request = request;
					sr.run();
				} 
				else {
					manager.sendResponse(request, manager.getServiceType(), 
							cutsend);
				}
				break;
			}
			manager.sendResponseWithSize(request, manager.getServiceType(), null, 0);
		} catch (Exception e) {
			manager.getResponder().sendError(request, e);
		} finally {
			channel.close();
		}

	}
}
