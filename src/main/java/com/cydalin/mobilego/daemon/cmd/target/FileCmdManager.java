/*
 * Handles file commands for the daemon. applyCommand performs changes such as copy, move, create,
 * delete, rename, port binding and transfer termination, then replies with success or an error
 * code. handleQuery answers reads such as MD5, directory listings, properties and searches. Bulk
 * data moves through DataPort channels cached by port id in a lazily created table. Reads,
 * thumbnails, screenshots and writes run on daemon threads, and write threads are kept by file
 * path so terminateFile can stop a transfer and join its thread.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.channel.DataPort;
import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.FileInfo;
import com.cydalin.mobilego.daemon.target.FileService;
import com.cydalin.mobilego.daemon.target.android.FileManager;
import com.cydalin.mobilego.daemon.target.android.ScreenWakeHelper;
import com.cydalin.mobilego.daemon.util.MediaUtil;
import com.cydalin.mobilego.daemon.util.MobileGoLog;
import com.cydalin.mobilego.appinfo.ReceivedFileStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class FileCmdManager extends BaseCmdManager
{
	/**
	 * Monitor for every access to the threads table in registerThread, unregisterThread and
	 * getThread.
	 */
	Object lock = new Object();
	/**
	 * Maps a port id, boxed to an Integer key, to its DataPort; it is created on the first
	 * getOrCreateChannel and set back to null by release.
	 */
	private Hashtable channels;
	/**
	 * Maps a file path to the thread running a write on it; it is created on the first
	 * registerThread.
	 */
	private Hashtable threads;
	Context context;

	public FileCmdManager(Context context)
	{
		super(context);
		this.context = context;
	}

	/**
	 * Reuses the cached channel for the port or creates one, then has it ensure its server side,
	 * so a second bind on the same port acts on the same DataPort.
	 */
	private void bindPort(int channelId) throws IOException
	{
		DataPort channel = getOrCreateChannel(channelId);

		if (channel != null)
		{
			channel.ensureServer();
		}
	}

	/**
	 * Throws UnsupportedOperationException while a read or write is in progress, so a live
	 * transfer is not cut; an unknown port or an empty table does nothing.
	 */
	private void unbindPort(int channelId) throws IOException
	{
		if (channels != null)
		{
			DataPort channel = (DataPort) channels.get(channelId);

			if (channel != null)
			{
				if (channel.isReading() || channel.isWriting())
				{
					throw new UnsupportedOperationException("port is working°£");
				}
				channel.close();
			}
		}
	}

	/**
	 * Returns the cached DataPort for the id or builds and caches a new one, so every caller with
	 * the same id shares one object.
	 */
	public DataPort getOrCreateChannel(int channelId)
	{
		DataPort channel = null;

		if (channels != null)
		{
			channel = (DataPort) channels.get(channelId);

			if (channel != null)
			{
				return channel;
			}
		}
		else
		{
			channels = new Hashtable();
		}

		channel = new DataPort(channelId);
		channels.put(channelId, channel);

		return channel;
	}

	@Override
	protected void applyCommand(
		Message2 request,
		ArgsCommand args,
		Action action) throws IOException
	{
		FileInfo fileInfo = null;
		String sourcePath = null;
		String destPath = null;
		FileService fileOp = getFileOperator();
		CommandArgs fileArgs = args.getArgs();
		String path = fileArgs.getName();

		// Only actions that work from source and destination targets, a port, or no file at all
		// may arrive without a name; for example a del with no name fails here with
		// NullPointerException before any file is touched.
		if (path == null)
		{
			if ((action != Action.bind)
					&& (action != Action.unbind)
					&& (action != Action.terminate)
					&& (action != Action.copy)
					&& (action != Action.move)
					&& (action != Action.revert)
					&& (action != Action.wipedata)
					&& (action != Action.stopwipedata))
			{
				throw new NullPointerException("path is null");
			}
		}
		else
		{
			path = normalizePath(path);
		}

		// Copy and move take their paths from the first target, not from the name.
		fileInfo = (FileInfo) args.getFirstTarget();

		if (fileInfo != null)
		{
			sourcePath = fileInfo.getSourcePath();
			destPath = fileInfo.getDestPath();
		}
		MobileGoLog.verbose("FileCmdManager:reponseSet action: "+ action.toString());
		// Stays 0 for bind, unbind, terminate, revert, stopwipedata and receivefile, which
		// therefore reply with success unless they throw.
		int errorCode = 0;

		switch (action)
		{
			case copy:
				errorCode = copyFile(sourcePath, destPath, request);
				break;
			case move:
				errorCode = moveFile(sourcePath, destPath, request);
				break;
			case create:
				errorCode = fileOp.createFile(path, fileArgs.isDir());
				break;
			case del:
				errorCode = fileOp.deleteFile(path);
				break;
			case bind:
				bindPort(fileArgs.getPort());
				break;
			case write:
				operateFileChannel(action, request, fileArgs);
				// Returns before the reply step below, so this method sends neither a result nor
				// an error for a write.
				return;
			case unbind:
				unbindPort(fileArgs.getPort());
				break;
			case updateid:
				errorCode = fileOp.updateId(path, fileArgs.getUid());
				break;
			case rename:
				errorCode = fileOp.renameFile(path, fileArgs.getNewName());
				break;
			case terminate:
				// A null path makes terminateFile take the first channel it finds.
				terminateFile(request, fileArgs.getOperation(), path);
				break;
			case revert:
				
				try {
					// Failures while waking the screen or playing the sound are only printed, so
					// the settings screen below still opens.
					ScreenWakeHelper.startScreenWake();
					PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			
			        if (pm.isScreenOn())
			        {
			             Uri noti = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			             RingtoneManager.getRingtone(context, noti).play();
			        }
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Intent revertIt = new Intent("android.settings.PRIVACY_SETTINGS");  
				// FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task, which Android
				// requires when the context is not an activity.
				revertIt .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				context.startActivity (revertIt);
				break;
			case wipedata:
				errorCode = fileOp.wipeData();
				break;
			case stopwipedata:
				// Clears a static flag read by FileManager; no code is set, so the reply is
				// success.
				FileManager.wiping = false;
				break;
            case receivefile:
                Intent intent = new Intent();
                intent.setAction("com.cydalin.mobilego.receive.file");
                intent.putExtra("path", path);
                // Only images, audio and video go to the media scanner; a scan failure is logged
                // and does not stop recording the file or the broadcast.
                if(MediaUtil.isImageFile(path) || MediaUtil.isAudioFile(path) || MediaUtil.isVideoFile(path)){
                    try {
                        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
                    }catch (Exception e){
                        Log.e("FileCmdManager", e.toString());
                    }
                }
                ReceivedFileStore.getInstance(context).addReceivedFile(path);
                context.sendBroadcast(intent);
				break;
			default:
				break;
		}

		// A non-zero code goes out with the message the file service gives for it; for example a
		// copy onto an existing file sends code 2.
		if (errorCode == 0)
		{
			sendResult(request, getCmdType());
		}
		else
		{
			String err = fileOp.getErrorMessage(errorCode);
			getDispatcher().sendError(request, errorCode, err);
		}
	}

	/**
	* runs a file channel action on a daemon thread; write threads are registered by path
	*/
	private void operateFileChannel(
		Action action,
		Message2 request,
		final CommandArgs args)
	{
		final DataPort channel = getOrCreateChannel(args.getPort());

		MobileGoLog.verbose(
			"FileCmdManager:operateFileChannelFile, create a thread to do action:"
					+ action.toString());
		// The fields are set before start(), so the new thread sees them fully assigned.
		FcRunnable fcRunnable = new FcRunnable(this);
		fcRunnable.channel = channel;
		fcRunnable.action = action;
		fcRunnable.request = request;
		fcRunnable.args = args;
		Thread fcThread = new Thread(fcRunnable, "fileChannel");

		if (action == Action.write)
		{
			// The key is the raw name from the args, while terminateFile looks threads up by the
			// normalized path; the two differ only below SDK 8.
			final String filePath = args.getName();
			registerThread(filePath, fcThread);
		}
		// Daemon threads do not keep the process alive once the other threads end.
		fcThread.setDaemon(true);
		fcThread.start();
	}

	/**
	* stops the read or write running on the channel of the given file and waits for its thread
	*/
	protected void terminateFile(Message2 request, Action action, String path)
			throws IOException
	{
		// With no channels at all the call returns quietly and applyCommand still reports success.
		if (channels != null && channels.size() > 0)
		{
			MobileGoLog.verbose("terminateFile, path: " + path);
			DataPort currentFileChannel = null;

			for (Object obj : channels.values())
			{
				DataPort channel = (DataPort) obj;

				// With no path, the first channel in the table's iteration order is chosen, and
				// Hashtable does not define that order.
				if (path == null)
				{
					MobileGoLog.warn("terminateFile,path is null");
					currentFileChannel = channel;
					break;
				}
				String fileNameForRead = channel.getReadPath();
				String fileNameForWritting = channel.getWritePath();

				// Matching ignores case and checks both the read and the write path of each
				// channel.
				if (((fileNameForRead != null) && (path.equalsIgnoreCase(fileNameForRead)))
						|| ((fileNameForWritting != null) && (path.equalsIgnoreCase(fileNameForWritting))))
				{
					currentFileChannel = channel;
					break;
				}
			}
			if (currentFileChannel == null)
			{
				MobileGoLog.error("terminateFile, file channel is not found for this file.");
				throw new  IOException("Not current file.");
			}
			else
			{
				// Only write threads are registered, so for a read this is normally null and
				// nothing is joined.
				Thread t = getThread(path);
				// Operations other than read and write stop nothing but still join and unregister
				// any thread for the path.
				switch (action)
				{
					case read:
						if (currentFileChannel.isReading())
						{
							currentFileChannel.stopRead();
						}
						break;
					case write:
						if (currentFileChannel.isWriting())
						{
							currentFileChannel.stopWrite();
						}
						break;
				}

				try
				{
					if (t != null)
					{
						MobileGoLog.verbose("terminateFile, join thread.");
						// Blocks the command handler until the transfer thread ends; if join
						// throws, the empty catch swallows it and the entry stays registered.
						t.join();
					}
					
					unregisterThread(path);
				}
				catch (Exception e)
				{}
			}
		}
	}

	/**
	 * A later registration for the same path replaces the earlier thread; a null path would make
	 * Hashtable throw NullPointerException.
	 */
	public void registerThread(String path, Thread t)
	{
		synchronized (lock)
		{
			if (threads == null)
			{
				threads = new Hashtable();
			}
			threads.put(path, t);
		}
	}

	public void unregisterThread(String path)
	{
		synchronized (lock)
		{
			if (threads != null && path != null)
			{
				threads.remove(path);
			}
		}
	}

	public Thread getThread(String path)
	{
		synchronized (lock)
		{
			// The null check matters because Hashtable.get throws on a null key.
			return threads == null || path == null ? null : ((Thread) threads.get(path));
		}
	}

	final String normalizePath(String path)
	{
		if (path == null)
		{
			return null;
		}

		// Below SDK 8 the whole path is lowercased and a leading /mnt is stripped, so
		// "/MNT/SDCARD/Music/a.mp3" becomes "/mnt/sdcard/music/a.mp3" and then
		// "/sdcard/music/a.mp3"; newer SDKs keep the path unchanged.
		if(Build.VERSION.SDK_INT< 8) 
		{
			// Solve the "/mnt" problem
			String result = path.toLowerCase();

			if (result.startsWith("/mnt/sdcard/"))
			{
				result = result.substring("/mnt".length());
			}

			return result;
		}

		return path;
	}

	@Override
	protected CommandType getCmdType()
	{
		return CommandType.file;
	}

	@Override
	protected void handleQuery(Message2 request)
	{
		FileService fileOp = getFileOperator();
		ArgsCommand requestArgs = (ArgsCommand) request.getCommand();
		CommandArgs cmdArgs = requestArgs.getArgs();
		Action action = cmdArgs.getAction();
		String path = cmdArgs.getName();
		String isRecursive = cmdArgs.getHasChild();
		String searchKey = cmdArgs.getSearchValue();
		String destPath = cmdArgs.getDest();
		String info = requestArgs.getExtra();

		path = normalizePath(path);
		MobileGoLog.verbose("FileCmdManager:reponseGet action: "+ action.toString());
		switch (action)
		{
			case md5:
				{
					String md5 = fileOp.getMd5(path);
					sendPathResponse(request, md5);
				}
				break;
			case dir:
				{
					boolean recursive = false;

					// Recursion is on only for the exact string "1"; "true" or "0" leave it off.
					if ((isRecursive != null) && (isRecursive.equals("1")))
					{
						recursive = true;
					}
					// Extra info switches to paged delivery through CutCallback; if the parsed
					// page size is 0 or less, nothing is sent at all.
					if (info != null)
					{
						CutParam param = CutParam.parse(info);

						if (param.getPageSize() > 0)
						{
							CutCallback callback = new CutCallback(this, request, param);

							if (searchKey != null)
							{
								fileOp.listFiles(path, recursive, searchKey, callback);
							}
							else
							{
								// A missing search key lists everything under the filter "all".
								fileOp.listFiles(path, recursive, "all", callback);
							}
						}
					}
					else
					{
						FileInfo[] fileInfo = null;

						if (searchKey != null)
						{
							fileInfo = fileOp.listFiles(path, recursive, searchKey);
						}
						else
						{
							fileInfo = fileOp.listFiles(path, recursive, "all");
						}
						sendItemsResult(request, getCmdType(), fileInfo);
					}
				}
				break;
			case prop:
				{
					FileInfo fileInfo = fileOp.getFileInfo(path);
					sendItemResult(request, getCmdType(), fileInfo);
				}
				break;
			case searchprop:
				{
					FileInfo fileInfo = fileOp.getSearchFileInfo(path);
					sendItemResult(request, getCmdType(), fileInfo);
				}
				break;
			case search:
				// Search runs only paged; without extra info or with a page size of 0 or less
				// there is no reply.
				if (info != null)
				{
					CutParam param = CutParam.parse(info);

					if (param.getPageSize() > 0)
					{
						CutCallback callback = new CutCallback(this, request, param);
						fileOp.searchFiles(path, destPath, callback);
					}
				}
				break;
			// These three actions share the channel thread path but get no thread entry, since
			// only writes are registered.
			case read:
			case thumbnail:
			case screenshot:
				MobileGoLog.verbose("FileCmdManager:reponseGet, " + action);
				operateFileChannel(action, request, cmdArgs);
				break;
			default:
				break;
		}
	}

	/**
	 * Validates before copying and maps each failure to a code: missing path 1, missing source 9,
	 * existing destination 2, too little space for the source length 11, destination not creatable
	 * or any exception 4.
	 */
	private int copyFile(String sourcePath, String destPath, Message2 request)
	{
		int errorCode = 0;

		if ((sourcePath != null) && (destPath != null))
		{
			try
			{
				File srcFile = new File(sourcePath);
				File destFile = new File(destPath);

				if (!srcFile.exists())
				{
					errorCode = 9;
				}
				else if (destFile.exists())
				{
					errorCode = 2;
				}
				else
				{
					long len = srcFile.length();
					FileService fileOp = getFileOperator();

					if (!fileOp.hasEnoughSpace(destFile.getAbsolutePath(), len))
					{
						errorCode = 11;
					}
					else if (!destFile.createNewFile())
					{
						errorCode = 4;
					}
					else
					{
						FileCopyRunnable copyRunnable = new FileCopyRunnable(this);
						copyRunnable.request = request;
						copyRunnable.sourceFile = srcFile;
						copyRunnable.destFile = destFile;
						// run() is called directly, so the copy happens on the caller's thread
						// before copyFile returns 0 and applyCommand sends its result.
						copyRunnable.run();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				errorCode = 4;
			}
		}
		else
		{
			errorCode = 0x1;
		}

		return errorCode;
	}

	/**
	 * Uses the same checks and codes as copyFile, but tries a rename before falling back to a
	 * copy.
	 */
	private int moveFile(String sourcePath, String destPath, Message2 request)
	{
		int errorCode = 0;

		if ((sourcePath != null) && (destPath != null))
		{
			try
			{
				File srcFile = new File(sourcePath);
				File destFile = new File(destPath);

				if (!srcFile.exists())
				{
					errorCode = 9;
				}
				else if (destFile.exists())
				{
					errorCode = 2;
				}
				else
				{
					long len = srcFile.length();
					FileService fileOp = getFileOperator();

					if (!fileOp.hasEnoughSpace(destFile.getAbsolutePath(), len))
					{
						errorCode = 11;
					}
					else if (!destFile.createNewFile())
					{
						errorCode = 4;
					}
					else
					{
						// if file could be moved, just rename it
						// before rename, the destFile has been created
						if (srcFile.renameTo(destFile))
						{
							CutParam param = new CutParam();
							AppListCallback callback = new CutCallback(this, request, param);
							sendPage(request, callback, 1, 1);
						}
						else
						{
							// copy file from srcFile to destFile
							FileCopyRunnable copyRunnable = new FileCopyRunnable(this);
							copyRunnable.request = request;
							copyRunnable.sourceFile = srcFile;
							copyRunnable.destFile = destFile;
							// deleteSource asks the copy runnable to remove the source as well, so
							// the fallback still acts as a move.
							copyRunnable.deleteSource = true;
							copyRunnable.run();
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				errorCode = 4;
			}
		}
		else
		{
			errorCode = 0x1;
		}

		return errorCode;
	}

	// send the size of a file, if known
	void sendResponseWithSize(
		Message2 request,
		CommandType type,
		String details,
		long size)
	{
		CommandArgs args = null;

		// A size of 0 or more travels as a decimal string; a negative size sends null args, so no
		// size field is included.
		if (size >= 0)
		{
			args = new CommandArgs();
			args.setFileSize(String.valueOf(size));
		}
		getDispatcher().sendResponse(request, type, details, args, null);
	}

	// send response with details
	void sendResponse(Message2 request, CommandType type, String details)
	{
		// A null details string sends nothing.
		if (details != null)
		{
			getDispatcher().sendResponse(request, type, details, null, null);
		}
	}

	// send a response carrying only a tag
	private void sendPathResponse(Message2 request, String tagContent)
	{
		CommandArgs args = new CommandArgs();
		args.setTag(tagContent);
		// Only the tag is set; the type and details passed on are null.
		getDispatcher().sendResponse(request, null, null, args, null);
	}

	final FileService getFileOperator()
	{
		// deviceApi comes from the base class; every file operation here goes through the service
		// it returns.
		return deviceApi.getFileService();
	}

	void sendPage(
		Message2 request,
		AppListCallback callback,
		int pageIndex,
		int pageCount)
	{
		// Delivers the page index and count to the callback with no items.
		callback.onPage(pageIndex, pageCount, null);
	}

	@Override
	public void release()
	{
		super.release();
		// Each channel is closed even if an earlier close fails, then the table is dropped so a
		// later getOrCreateChannel starts fresh; the threads table is kept.
		if (channels != null)
		{
			Collection c = channels.values();
			Iterator iterator = c.iterator();

			do
			{
				if (!iterator.hasNext())
				{
					break;
				}

				DataPort channel = (DataPort) iterator.next();
				try
				{
					channel.close();
				}
				catch (Exception ignore)
				{
				}
			}
			while (true);
			channels = null;
		}
	}

	public InputStream openInputStream(String path) throws FileNotFoundException
	{
		// Throws FileNotFoundException when the path is missing or cannot be opened for reading.
		return new FileInputStream(new File(path));
	}
}
