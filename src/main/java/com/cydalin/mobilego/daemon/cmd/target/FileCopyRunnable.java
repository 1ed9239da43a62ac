package com.cydalin.mobilego.daemon.cmd.target;

import com.cydalin.mobilego.daemon.cmd.command.Message2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class FileCopyRunnable implements Runnable {
	final FileCmdManager manager;
	
	public File sourceFile;
	public File destFile;
	public Message2 request;
	public boolean deleteSource;
	
	FileCopyRunnable(FileCmdManager manager) {
		this.manager = manager;
		deleteSource = false;
	}
	
	@Override
	public void run() {
		CutParam cutInfo = new CutParam();
		CutCallback cutback = new CutCallback(manager, request, cutInfo);
		try {
			long filesize = sourceFile.length();
			long filesizecopy = 0;
			FileInputStream is = new FileInputStream(sourceFile);
			FileOutputStream os = new FileOutputStream(destFile);
			
			byte buffer[] = new byte[1048576];
			int readBytes;
			int bytesCount = 0;
			int bytesCount2 = 0;
			
			// Empty file copy
			if (sourceFile.length() == 0) {
				manager.sendPage(request, cutback, 0, 1);
			}
			
			// progress is reported once per four buffers
			long sectionsize = 4194304L;
			int bytesCountTotal = (int) (sourceFile.length() / sectionsize);
			if (sourceFile.length() % sectionsize != 0)
				bytesCountTotal++;
			
			while((readBytes = is.read(buffer)) > 0){
				filesizecopy += readBytes;
				os.write(buffer, 0, readBytes);
				//exiting once every byte is copied (a file of whole buffers ends on a full read)
				if (filesizecopy >= filesize) {
					manager.sendPage(request, cutback, bytesCountTotal - 1, bytesCountTotal);
					if (deleteSource)
						sourceFile.delete();
				}
				bytesCount2++;
				if (bytesCount2 % 4 == 0){
					manager.sendPage(request, cutback, bytesCount, bytesCountTotal);
					bytesCount++;
				}
			}
			is.close();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			manager.sendPage(request, cutback, 0, 0);
		}
	}

}
