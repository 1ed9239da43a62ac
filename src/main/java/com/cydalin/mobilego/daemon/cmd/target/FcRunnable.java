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
			channel.accept();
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
				cutparam.pageNumber = 0;
				cutparam.pageCount = 2;
				cutstart = cutparam.encode();
				cutparam.pageNumber = 1;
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
						manager.sendResponseWithSize(request, manager.getCmdType(), cutstart, filesize);
						long rc = channel.readStream(fullname, in, filesize);
						if (rc != filesize)
							MobileGoLog.error("FileCmdManager::FcRunnable read file failed: "
									+ args.getName());
						manager.sendResponse(request, manager.getCmdType(), cutsend);
						return;
					}
				} 
				else {
					File file = new File(fullname);
					long filesize = file.length();
					if (filesize > 0) {
						manager.sendResponseWithSize(request, manager.getCmdType(), cutstart, filesize);
						long rc = channel.readFile(fullname, filesize);
						if (rc != filesize)
							MobileGoLog.error("FileCmdManager::FcRunnable read file failed: "
									+ args.getName());
						manager.sendResponse(request, manager.getCmdType(), cutsend);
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
					manager.sendResponseWithSize(request, manager.getCmdType(), cutstart, -1);
					channel.writeToUri(manager.context, fullname, filesize);
					manager.sendResponse(request, manager.getCmdType(), cutsend);
					manager.unregisterThread(fullname);
				} 
				else if (! fo.hasEnoughSpace(fullname, filesize)) {
					throw new NotEnoughSpaceException();
				}
				else {
					if (filesize > 0) {
						manager.sendResponseWithSize(request, manager.getCmdType(), cutstart, -1);
						
						// translate path
						fullname = manager.normalizePath(fullname);
						
						long rc = channel.writeFile(fullname, filesize);
						if (rc != filesize)
							MobileGoLog.error("FileCmdManager::FcRunnable write file failed: "
									+ args.getName());
						manager.sendResponse(request, manager.getCmdType(), cutsend);
						manager.unregisterThread(fullname);
					}
				}
				break;
			case thumbnail:
				MobileGoLog.verbose("FileCmdManager::FcRunnable thumbnail file: "
						+ args.getName());
				Record rd = new Record();
				rd.id = args.getUid();
				rd.path = args.getName();
				rd.type = args.getMediaType();
				rd.width = args.getWidth();
				rd.height = args.getHeight();
				byte[] data = null;
				try {
					data = manager.deviceApi.getThumbnailProvider().getThumbnailBytes(rd);
				} catch (Exception t) {
					MobileGoLog.logException("FileCmdManager::FcRunnable thumbnail", t);
				}
				if (data != null && data.length > 0) {
					manager.sendResponseWithSize(request, manager.getCmdType(), cutstart, data.length);
					if (channel.upload(data) != data.length)
						;
					manager.sendResponse(request, manager.getCmdType(), 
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
					manager.sendResponse(request, manager.getCmdType(), 
							cutsend);
				}
				break;
			}
			manager.sendResponseWithSize(request, manager.getCmdType(), null, 0);
		} catch (Exception e) {
			manager.getDispatcher().sendException(request, e);
		} finally {
			channel.close();
		}

	}
}
