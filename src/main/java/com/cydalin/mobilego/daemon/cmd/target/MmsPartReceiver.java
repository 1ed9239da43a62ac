package com.cydalin.mobilego.daemon.cmd.target;

import android.net.Uri;
import android.util.Log;

import com.cydalin.mobilego.SocketConnection;
import com.cydalin.mobilego.daemon.cmd.command.Action;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.OutputStream;

class MmsPartReceiver implements Runnable{
	final FileStreamCmdManager manager;
	
	private SocketConnection source;
	private int partId;
	
    public MmsPartReceiver(FileStreamCmdManager manager, FileStreamTask task) {
		this.manager = manager;
		this.source = task.source;
		this.partId = task.id;
	}

	@Override
	public void run() {
		
    	try {
			DataInputStream is = new DataInputStream(new BufferedInputStream(source.getInputStream()));
			// little-endian part id precedes the part data
			byte[] id = new byte[4];
			int readBytes = is.read(id, 0, id.length);
			if (readBytes < 4)
				return;
			partId = (id[3] & 0xff) << 24 | (id[2] & 0xff) << 16 | (id[1] & 0xff) << 8 | (id[0] & 0xff);
			Uri uri = Uri.parse("content://mms/part/" + String.valueOf(partId));
			OutputStream out = manager.context.getContentResolver().openOutputStream(uri);
			
			byte buf[] = new byte[8192];			
			int len;
		    while((len = is.read(buf)) != -1) {
		    		out.write(buf, 0, len);
		      }
		    out.flush();
		    out.close();
		    is.close();
    	} catch (Exception e1) {
			e1.printStackTrace();
			Log.d(FileStreamCmdManager.TAG, e1.toString());
			return;
		} finally {
			try {
				source.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			manager.getDispatcher().sendNotify(Action.receivefiledone, CommandType.filestream, null, String.valueOf(partId));
		}
	}
}
