package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cydalin.mobilego.daemon.channel.DataPort;
import com.cydalin.mobilego.daemon.cmd.RootManager;
import com.cydalin.mobilego.daemon.cmd.command.Message2;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ScreenshotRunnable implements Runnable {
	final FileCmdManager manager;

	public DataPort channel;
	public Message2 request;
	public Context context;

	public ScreenshotRunnable(FileCmdManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		RootManager rootManager = manager.getDispatcher().getRootManager();
		rootManager.runRootCommand("chmod 777 " + context.getPackageCodePath());
		if (!rootManager.runRootCommand("chmod 777 /dev/graphics/fb0"))
			return;

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		int h = dm.heightPixels;
		int w = dm.widthPixels;
		int format = display.getPixelFormat();
		PixelFormat pixelFormat = new PixelFormat();
		PixelFormat.getPixelFormatInfo(format, pixelFormat);
		int buffersize = w * h * pixelFormat.bytesPerPixel;
		byte[] datas = new byte[buffersize];
		try {
			Thread.sleep(3000);
			manager.sendResponseWithSize(request, manager.getCmdType(), null, datas.length);
			InputStream in = manager.openInputStream("/dev/graphics/fb0");
			DataInputStream dis = new DataInputStream(in);
			dis.readFully(datas);
			FileOutputStream fileOutput = context.openFileOutput("screenshot",
					Context.MODE_WORLD_READABLE + Context.MODE_WORLD_WRITEABLE);
			fileOutput.write(datas, 0, datas.length);
			File file = context.getFileStreamPath("screenshot");

			channel.readFile(file.getAbsolutePath(), file.length());
			manager.sendResponse(request, manager.getCmdType(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
