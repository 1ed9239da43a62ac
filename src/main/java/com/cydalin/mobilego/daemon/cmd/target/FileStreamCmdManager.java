/*
 * Serves file-transfer commands by pairing a control reply with a data channel on a port. Bind
 * finds a free port near the requested one and starts the native stream server there. Later write,
 * read and thumbnail commands pass a port with a path or bytes to native calls, then reply with a
 * size or the native error code. Existing directories instead travel as compressed streams over a
 * SocketServer on fixed port 7869, opened and closed around each request, and MMS parts are read
 * from or written to the mms/part content provider. A separate static shared server started by
 * bindmms is served by a FileStreamWorker thread, and when the daemon cannot read or write a file
 * itself it widens the file mode through su around the native call.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.cydalin.mobilego.SocketConnection;
import com.cydalin.mobilego.SocketServer;
import com.cydalin.mobilego.daemon.cmd.RootManager;
import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.FileService;
import com.cydalin.mobilego.daemon.target.Record;
import com.cydalin.mobilego.daemon.util.zip.CompressTask;
import com.cydalin.mobilego.daemon.util.zip.DecompressTask;
import com.cydalin.mobilego.daemon.util.zip.RootUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;

public class FileStreamCmdManager extends BaseCmdManager{
	static final String TAG = FileStreamCmdManager.class.getSimpleName();
    /**
     * Port on which doBind last started the native server; release stops the server on this port,
     * and the field stays zero until a bind succeeds.
     */
    private int boundPort;
    public ExecutorService executor;

    static {
        // The native methods below are resolved from this library when the class is first loaded;
        // if the library cannot be loaded, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("file_stream_server");
    }

    public FileStreamCmdManager(Context context){
        super(context);
    }
    
    /**
     * 开始服务器，等待请求 成功返回0
     * @param port 请求端口
     */
    private native int StartServerFromJNI(int port);

	/**
	 * Callers ignore this return value, so doUnbind replies with success even when the stop fails.
	 */
	private native int StopServerFromJNI(int port);
    
    /**
     * 文件下载，读文件
     */
    private native int DownloadFileFromJNI(int port,  String path);
    
    /**
     * 上传文件完成事件 
     * @param fileSize 文件大小
     * @param freeSize 可用磁盘空间大小
     * @param create 是创建新文件还是增量写到文件
     */
    private native int UploadFileFromJNI(int port, String path, long fileSize, long freeSize, boolean create);
    /**
     * Takes bytes already built in memory rather than a path; like the other native calls, callers
     * treat a return of 0 as success.
     */
    private native int DownloadThumbnailFromJNI(int port, byte[] file, long fileSize);
    private native int UploadThumbnailFileFromJNI(int port, long fileSize);
    /**
     * Returns the bytes received from the client; doInsertMmsPart copies them into the MMS part
     * provider.
     */
    private native byte[] UploadFileDataFromJNI(long fileSize);

    /**
     * 根据port得到一个可用的端口号
     * @return 端口号，找不到时为0
     */
    private int findAvailablePort(int port){
        // Tries port, port+1, up to port+19. The first port a ServerSocket can bind is closed
        // again at once and returned, so the native server can bind it. Example: a request for
        // 9000 with 9000 and 9001 busy returns 9002. A starting port of 0 lets the system pick an
        // ephemeral port, which getLocalPort reports.
        for(int i=0;i<20;i++){
            ServerSocket serverSocket = null;
            int n = 0;
			try {
				serverSocket = new ServerSocket(port+i);
				if (serverSocket != null) {
					n = serverSocket.getLocalPort();
					Log.v("FileStream", "new port:" + String.valueOf(n));
				}
			} catch (IOException e) {
			}
			// A failed bind leaves n at zero, so the loop moves on to the next port.
			if (n > 0) {
				if (null != serverSocket) {
					try {
						serverSocket.close();
					} catch (Exception e) {
					}
				}
				return n;
			}
        }
        // All twenty attempts failed; doBind and doBindMms see zero here.
        return 0;
    }

    private static long getFileLength(String path){
        File f = new File(path);

        return f.length();
    }

    @Override
    public void release() {
        // Stops the native server on the last bound port before the base class releases its own
        // state.
        Log.d("FileStream", "close");
        StopServerFromJNI(this.boundPort);
        super.release();
    }

    /**
     * 执行具体的命令.
     */
    @Override
    protected void applyCommand(Message2 msg, ArgsCommand cmd, Action action) {
        // Write and create both go to doWrite and differ only in the create flag passed down.
        // Every handled case returns, so leaving the switch means the action is unsupported.
        switch(action){
        case bind:
            doBind(msg);
            return;
        case unbind:
            doUnbind(msg);
            return;
        case write:
            doWrite(msg, false);
            return;
        case create:
            doWrite(msg, true);
            return;
        case mmspart:
        	doThumbnailWrite(msg);
        	return;
        case insertmmspart:
        	doInsertMmsPart(msg);
        	return;
        case initmms:
        	doInitMms(msg);
        	return;
        case bindmms:
        	doBindMms(msg);
        	return;
        case unbindmms:
        	stopSharedServer();
        	return;
        }

        throw new UnsupportedOperationException("unsupported action.");
    }

    /**
     * 查询文件相关信息
     */
    @Override
    protected void handleQuery(Message2 msg){
        // The query's sub-action comes from the command args, not from the command's main action;
        // anything outside read, thumbnail and mmspart falls through to the exception.
        Action action = getSubAction(msg);
        switch (action){
        case read:
            doRead(msg);
        	return;
        case thumbnail:
        	doFileThumbnail(msg);
        	return;
        case mmspart:
        	doMmsThumbnail(msg);
        	return;
        }

        throw new UnsupportedOperationException("unsupported action.");
    }

    @Override
    protected CommandType getCmdType() {
        return CommandType.filestream;
    }

    /**
     * Each of these helpers casts the message's command to ArgsCommand, so they only work for
     * messages whose command carries args.
     */
    private Action getSubAction(Message2 msg){
    	return ((ArgsCommand) msg.getCommand()).getArgs().getAction();
    }

    private String getPath(Message2 msg) {
        return ((ArgsCommand)msg.getCommand()).getArgs().getName();
    }
    
    private long getSize(Message2 msg){
        return ((ArgsCommand)msg.getCommand()).getArgs().getSize();
    }
    
    private int getPort(Message2 msg) {
        return ((ArgsCommand) msg.getCommand()).getArgs().getPort();
    }
    
    private FileService getFileTarget() {
        return deviceApi.getFileService();
    }

    /**
     * 处理开启服务器命令
     */
    private void doBind(Message2 msg) {
        // The requested port is only a starting point; the reply carries the port actually chosen.
        int port = getPort(msg);
        Log.d("FileStream", "DoBind, port:" + String.valueOf(port));
        
        int n = findAvailablePort(port);
        if (n == 0) {
            Log.e("FileStream", "find available port failed");
            getDispatcher().sendError(msg, 1, "find available port failed.");
            return;
        }

        Log.d("FileStream", "DoBind, new port:" + String.valueOf(n));

        // A nonzero return from the native start is sent to the client unchanged as the error
        // code.
        int ret = StartServerFromJNI(n);
        if (ret == 0) {
            Log.d("FileStream", "DoBind, StartServerFromJNI succeeded. \n");

            replyWithPort(msg, getCmdType(), null, n);
            // boundPort is recorded only after a successful start.
            this.boundPort = n;
            return;
        }

        Log.e("FileStream", "DoBind, StartServerFromJNI failed. \n");
        getDispatcher().sendError(msg, ret, "create server failed.");
    }

    private void replyWithPort(Message2 msg, CommandType cmdType, String str, long port) {
        CommandArgs args = null;
        // A negative port drops the args block, so the reply then carries no port field.
        if (port >= 0L) {
            args = new CommandArgs();
            args.setPort(String.valueOf(port));
        }
        getDispatcher().sendResponse(msg, cmdType, str, args, null);
    }

    private void doUnbind(Message2 msg) {
        Log.d("FileStream", "DoUnBind Enter");
        int port = getPort(msg);
        Log.d("FileStream", "DoUnBind, port:" + String.valueOf(port));
        // Stops the port the client names rather than boundPort, and replies with success whatever
        // the native result.
        StopServerFromJNI(port);
        sendResult(msg, getCmdType());
    }

    private static boolean fileExists(String path){
        // Any exception while checking, such as a SecurityException, is reported as false.
        boolean exists = false;
        try {
            exists = new File(path).exists();
        } catch (Exception e){
        }
        return exists;
    }

    public static long getDataFreeSpace() {
        // Free bytes on the data partition are available blocks times block size. Both are stored
        // as long before multiplying, so the product is computed in long; 250000 blocks of 4096
        // bytes give 1024000000.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    private static long getFreeSpace(String path){
        // Walks up one path component at a time until an existing directory is found, then
        // measures free space there. Example: /sdcard/new/dir/a.bin with only /sdcard present
        // tries /sdcard/new/dir, then /sdcard/new, then /sdcard. A path with no slash left ends
        // with the empty string.
        String dir = new String(path);
        String empty = new String();

        int i;
        do {
            i = dir.lastIndexOf("/");
            if (i == -1){
                dir = empty;
                break;
            }
            dir = dir.substring(0, i);
        }
        while (!fileExists(dir));
        
        Log.d("FileStream", "Dev Path: " + dir);
        long free;
        try {
            StatFs stat = new StatFs(dir);
            long blockSize = stat.getBlockSize();
            // getAvailableBlocks is an int, but multiplying it by the long blockSize makes the
            // product long.
            free = stat.getAvailableBlocks() * blockSize;
        }
        catch (Exception e){
            Log.e("FileStream", "GetFreeSpace exception: " + e.toString());
            // -1 marks an unknown free space; in doWrite any positive create size then exceeds it
            // and is refused.
            free = -1L;
        }

        return free;
    }

    /**
     * 处理写文件请求 
     */
    private void doWrite(Message2 msg, boolean create){
        // Existing directories are received as a compressed stream through the fixed-port transfer
        // server. Plain files go to the native server on the client's port after checks for space,
        // existence and access.
        Log.d("FileStream", "DoWriteFile Enter");

        int port = getPort(msg);
        String path = getPath(msg);
        File localFile = new File(path);
        Log.d(TAG, "path : " + path);
        // Only a path naming an existing directory takes the archive route; a nonexistent path
        // goes to the file route.
        if(localFile.isDirectory()){
			if(!ensureTransferServer()){
				getDispatcher().sendError(msg, -1, "create server failed.");
				return;
			}
			
			Log.d(TAG, "dir : " + path);
			
			// When root access is not yet granted but su is found, the root manager is notified
			// with state "1" before initRootShell runs.
			if (!RootUtil.hasRootAccess()) {
				String rootCmd = RootUtil.getSuPath();
				if (rootCmd.endsWith("su")) {
					getDispatcher().getRootManager().notifyRootState("1");
				}
			}
			
			RootUtil.initRootShell();
			
			// the directory is named after a package; its uid goes to the decompress task
			String pkg = path.substring(path.lastIndexOf('/') + 1);
			PackageManager pm = context.getPackageManager();
	
			PackageInfo pi = null;
			
			try {
				// If no installed package has that name, the transfer server opened above is
				// closed before the exception is sent, so a later request can bind port 7869
				// again.
				pi = pm.getPackageInfo(pkg, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				closeTransferServer();
				getDispatcher().sendException(msg, e);
				return;
			}
			
			String uid = (new Integer(pi.applicationInfo.uid)).toString();
			
            Log.d("FileStream", "DoWriteFile --- response");
            // The success reply goes out before the blocking accept, and the accept waits under
            // the 2000 ms timeout set in ensureTransferServer.
            sendResult(msg, getCmdType());
            
            try {
            	SocketConnection socket = transferServer.acceptConnection();
                new Thread(new DecompressTask(path, socket, uid)).start();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The listening socket is closed whether the accept succeeded or failed; an
                // accepted connection has already been handed to the DecompressTask thread.
                closeTransferServer();
            }
            
            return;
        }
        else{
            Log.d(TAG, "DoWriteFile, Path:" + path);
    		
    		int len = path.length();
    		// A path outside 1 to 259 characters is only logged, and processing continues.
    		if(len <= 0 || len >= 260){
    			Log.e(TAG, "the size of file path is : " + path.length());
    		}
    		
            long size = getSize(msg);
            Log.d(TAG, "DoWriteFile, Size:" + String.valueOf(size));
            long n;
            // Paths under /data/data are measured on the data partition directly; other paths are
            // measured by walking up to the nearest existing ancestor.
            if(path.startsWith("/data/data")){
            	n = getDataFreeSpace();
            }
            else{
            	n = getFreeSpace(path);
            }

            Log.d("FileStream", "DoWriteFile, Free Space: " + String.valueOf(n));
            Log.d("FileStream", "Max Size: " + String.valueOf(2147483648L));

            // Only create requests with a positive size are checked. Example: a size of 5000000
            // against 4000000 free bytes fails with code 21, while a size of 0 skips the check.
            if (create && size > 0 && size > n){
                Log.e("FileStream", "no enough free space.");
                getDispatcher().sendError(msg, 21, "no enough space.");
                return;
            }
            else{
                long ln;
                int ret = -1;
                File localFile1 = new File(path);
                if (localFile1.exists()){
                    // For a non-create write, ln is the file's current length and is returned to
                    // the client in the reply; a create resets it to 0 and replies without a size.
                    ln = create?0:localFile1.length();
                }
                else{
                    if (!create){
                        Log.e("FileStream", "file does not exist.");
                        getDispatcher().sendError(msg, 24, "file does not exist.");
                        return;
                    }
                    ln = 0;
                    try {
                        // An exception from createFile leaves ret at -1, which is reported as
                        // error 8 like any nonzero return.
                        ret = getFileTarget().createFile(path, false);
                    }
                    catch (Exception e){
                    }
                    if (ret != 0){
                        Log.e("FileStream", "create file failed: ret:" + String.valueOf(ret));
                        getDispatcher().sendError(msg, 8, "create file failed.");
                        return;
                    }
                }

                File localFile2 = new File(path);
                // If the daemon lacks read or write access, write access for others is added
                // through su before the native upload call and removed after it. A failed chmod
                // keeps a nonzero ret, so the upload is never started.
                if ((!localFile2.canWrite()) || (!localFile2.canRead())){
                    // others may write the file only until the native server has opened it
                    String quoted = String.format("'%s'", new Object[] { localFile2.getAbsolutePath().replace("'", "'\\''") });
                    // The path is wrapped in single quotes, with each embedded quote written as
                    // '\'', so the shell passes it to chmod as one argument; it's.txt becomes
                    // 'it'\''s.txt'.
                    ret = RootManager.execAsUser(RootManager.getSuBinary(), "chmod o+w " + quoted);
                    if (ret == 0) {
                        ret = UploadFileFromJNI(port, path, size, n, create);
                        RootManager.execAsUser(RootManager.getSuBinary(), "chmod o-w " + quoted);
                    }
                }
                else{
                    ret = UploadFileFromJNI(port, path, size, n, create);
                }

                // A create is acknowledged plainly, and an append write is acknowledged with the
                // existing length ln.
                if (ret == 0) {
                    Log.d("FileStream", "DoWriteFile, UploadFileFromJNI succeeded. \n");
                    if(create){
                    	sendResult(msg, getCmdType());
                    }
                    else{
                        replyWithFileSize(msg, getCmdType(), null, ln);
                    }
                    return ;
                }
                else{
                    Log.e("FileStream", "DoWriteFile, UploadFileFromJNI failed. \n");
                    getDispatcher().sendError(msg, ret, "start writing file failed.");
                    return;
                }
            }
        }
    }

    private void replyWithFileSize(Message2 msg, CommandType cmdType, String str, long size) {
        CommandArgs args = null;
        // A negative size drops the args block, leaving the reply without a file size.
        if(size >= 0){
            args = new CommandArgs();
            args.setFileSize(String.valueOf(size));
        }
        getDispatcher().sendResponse(msg, cmdType, str, args, null);
    }
    
    private void doRead(Message2 msg) {
    	// Mirrors doWrite. Existing directories are sent as a compressed stream through the
    	// transfer server, and files are handed to the native server on the client's port.
    	Log.d(TAG, "DoReadFile Enter");
    	
    	int port = getPort(msg);
    	String path = getPath(msg);
    	Log.d(TAG, "DoReadFile, path:" + path);
    	
    	int len = path.length();
		if(len <= 0 || len >= 260){
			Log.e(TAG, "the size of file path is : " + path.length());
		}
    	
    	File localFile = new File(path);
    	
    	boolean exists = false;
        try{
            exists = localFile.exists();
        }
        catch (Exception e){
        	Log.e(TAG, "Exception e: " + e.toString());
        }
        
        // A missing file and an exception while checking existence both report error 24.
        if(!exists){
        	Log.e(TAG, "file does not exist.");
        	getDispatcher().sendError(msg, 24, "file does not exist.");
        	return;
        }
        
        if(localFile.isDirectory()){
			Log.d(TAG, "dir : " + path);
			
			if(!ensureTransferServer()){
				getDispatcher().sendError(msg, -1, "create server failed.");
				return ;
			}

			if (!RootUtil.hasRootAccess()) {
				String rootCmd = RootUtil.getSuPath();
				if (rootCmd.endsWith("su")) {
					getDispatcher().getRootManager().notifyRootState("1");
				}
			}

			RootUtil.initRootShell();

            // The reply for a directory carries size 0 and is sent before the accept, because no
            // length is computed for the archive.
            replyWithFileSize(msg, getCmdType(), null, 0);
            
            try {
                SocketConnection socket = transferServer.acceptConnection();
                new Thread(new CompressTask(path, socket)).start();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeTransferServer();
            }
            
            return;
        }
        
        boolean canRead = false;
        // others may read the file only until the native server has opened it
        String quoted = String.format("'%s'", new Object[] { localFile.getAbsolutePath().replace("'", "'\\''") });
        // granted records whether this call added the read bit, so the bit is removed after the
        // download only if it was added here; a file that was already readable keeps its mode.
        boolean granted = false;
        if(!localFile.canRead()){
        	granted = RootManager.execAsUser(RootManager.getSuBinary(), "chmod o+r " + quoted) == 0;
        }

        try{
            // Readability is checked again after the chmod attempt, and failure either way gives
            // error 10.
            canRead = localFile.canRead();
        }
        catch (Exception e){
        	Log.e("FileStream", "Exception e: " + e.toString());
        }
        
        if(!canRead){
            Log.e("FileStream", "open file failed(without read permission).");
            getDispatcher().sendError(msg, 10, "open file failed(without read permission).");
            return;
        }
        
        // The length is taken before the native download starts, and this value is what the
        // success reply reports.
        long size = getFileLength(path);
        Log.d("FileStream", "DoReadFile, size:" + String.valueOf(size));
        
        int ret = DownloadFileFromJNI(port, path);
        if (granted) {
        	// The read bit is removed as soon as the native call returns, whatever its result.
        	RootManager.execAsUser(RootManager.getSuBinary(), "chmod o-r " + quoted);
        }

        if (ret == 0) {
            Log.d("FileStream", "DoReadFile, DownloadFileFromJNI succeeded. \n");

            replyWithFileSize(msg, getCmdType(), null, size);
            return;
        }
        Log.e("FileStream", "DoReadFile, DownloadFileFromJNI failed. \n");
        getDispatcher().sendError(msg, ret, "start reading file failed.");
    }
    
    private void doFileThumbnail(Message2 msg){
    	
    	// Builds a Record from the args and asks the thumbnail provider for image bytes in memory.
    	// The bytes are then sent through the native server on the client's port; a failed or
    	// empty result reports error 25.
    	Log.d("FileStream", "DoFileThumbnail Enter");
    	
    	int port = getPort(msg);
    	byte[] content = null;
    	
    	CommandArgs args = ((ArgsCommand)msg.getCommand()).getArgs();
    	
    	Record record = new Record();
		record.id = args.getUid();
    	record.path = args.getName();
    	record.type = args.getMediaType();
    	record.width = args.getWidth();
    	record.height = args.getHeight();
        
        Log.d("FileStream", "DoFileThumbnail, path:" + record.path);
        
        try{
            content = deviceApi.getThumbnailProvider().getThumbnailBytes(record);
        }
        catch (Exception e){
               Log.e("FileStream", "create file thumbnail exception: " + record.path, e);
        }
        
    	if ((null == content) || (content.length == 0)){
    		Log.w("FileStream", "DoFileThumbnail, creating file thumbnail failed.");
    		getDispatcher().sendError(msg, 25, "get file thumbnail failed.");
    		return;
    	}
    	
    	Log.d("FileStream", "DoFileThumbnail, creating file thumbnail succeeded.");
    	
    	int ret = DownloadThumbnailFromJNI(port, content, content.length);
    	if(ret == 0)
        {
            Log.d("FileStream", "DoFileThumbnail, DownloadThumbnailFromJIN succeeded. \n");
            // The reply's size is the thumbnail byte count, not the source file's length.
            replyWithFileSize(msg, getCmdType(), null, content.length);
        }
        else
        {
            Log.e("FileStream", "DoFileThumbnail, DownloadThumbnailFromJIN failed. \n");
            getDispatcher().sendError(msg, ret, "start file thumbnail download failed.");
        }
    }
    
    private long getMmsPartSize(int partId){
    	// Measures a part by reading its whole stream through an 8 KB buffer and counting bytes.
    	// An IOException returns the count read so far, or 0 if opening failed.
    	final Uri uri = Uri.parse("content://mms/part/" + partId);
    	InputStream input = null;
    	long result = 0;
    	try {
    	 input = context.getContentResolver().openInputStream(uri);
    	 byte[] buffer = new byte[8 * 1024];
    	 int read = 0;
    	 while ((read = input.read(buffer)) != -1)
    	 {
    		 result += read; 
    	 }
    	} catch (IOException e) {
    	 e.printStackTrace();
    	} finally {
    	 if (input != null) {
    	 	try {
    	 		 input.close();
    	 	} catch (IOException e) {}
    	 }
    	}
       return result;
    }
    
    private byte[] readMmsPart(String partId){
    	// Unlike getMmsPartSize, a read error here returns null rather than a partial result; the
    	// finally block still closes the stream.
    	final Uri uri = Uri.parse("content://mms/part/" + partId);
    	InputStream input = null;
    	byte[] result = null;
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
    	try {
    	 input = context.getContentResolver().openInputStream(uri);
    	 byte[] buffer = new byte[8 * 1024];
    	 int read = 0;
    	 while ((read = input.read(buffer)) != -1)
    	 {
    		 os.write(buffer, 0, read); 
    	 }
    	} catch (IOException e) {
    	 return null;
    	} finally {
    	 if (input != null) {
    	 	try {
    	 		 input.close();
    	 	} catch (IOException e) {}
    	 }
    	}
    	result = os.toByteArray();
       return result;
    }
    
    /**
     * 获取指定mms附件的内容
     */
    private void doMmsThumbnail(Message2 msg){
    	
    	Log.d("FileStream", "DoFileThumbnail Enter");
    	
    	int port = getPort(msg);
    	byte[] content = null;
    	
    	CommandArgs args = ((ArgsCommand)msg.getCommand()).getArgs();
    	
    	Record record = new Record();
		record.id = args.getUid();
    	
        // The part is read once to measure it and, if it is at most 10485760 bytes, read again for
        // sending. parseInt throws NumberFormatException on a non-numeric uid, and that call is
        // outside the try below.
        if(getMmsPartSize(Integer.parseInt(record.id)) > 10 * 1024 * 1024){ // 10M
        	getDispatcher().sendError(msg, 22, "mms file size is larger than " + 10 + "MB");
        	return;
        }
        
        Log.d("FileStream", "DoFileThumbnail, path:" + record.path);
        
        try{
        	content = readMmsPart(record.id);
        }
        catch (Exception e){
               Log.e("FileStream", "create file thumbnail exception: " + record.path, e);
        }
        
    	// A null from readMmsPart and an empty part both map to error 25.
    	if ((null == content) || (content.length == 0)){
    		Log.w("FileStream", "DoFileThumbnail, creating file thumbnail failed.");
    		getDispatcher().sendError(msg, 25, "get file thumbnail failed.");
    		return;
    	}
    	
    	Log.d("FileStream", "DoFileThumbnail, creating file thumbnail succeeded.");
    	
    	int ret = DownloadThumbnailFromJNI(port, content, content.length);
    	if(ret == 0)
        {
            Log.d("FileStream", "DoFileThumbnail, DownloadThumbnailFromJIN succeeded. \n");
            replyWithFileSize(msg, getCmdType(), null, content.length);
        }
        else
        {
            Log.e("FileStream", "DoFileThumbnail, DownloadThumbnailFromJIN failed. \n");
            getDispatcher().sendError(msg, ret, "start file thumbnail download failed.");
        }
    }
    
    private void doThumbnailWrite(Message2 msg){
    	
    	Log.d("FileStream", "DoThumbnailWriteFile Enter");
    	
    	int port = getPort(msg);
        long size = getSize(msg);
        Log.d("FileStream", "DoWriteFile, Size:" + String.valueOf(size));
        
        // Only starts the native receive of size bytes on the given port, then acknowledges it; a
        // nonzero code goes back as the error.
        int ret = UploadThumbnailFileFromJNI(port, size);

        if (ret == 0){
            sendResult(msg, getCmdType());
            return;
        }else{
            Log.e("FileStream", "DoWriteFile, UploadFileFromJNI failed. \n");
            getDispatcher().sendError(msg, ret, "start writing file failed.");
            return;
        }
    	
    }
    
    private void doInsertMmsPart(Message2 msg){
    	CommandArgs args = ((ArgsCommand)msg.getCommand()).getArgs();
    	
    	Record record = new Record();
		record.id = args.getUid();
		
		Log.d(TAG, "begin write mms part:" + record.id);
		long size = getSize(msg);
		// Takes the bytes received by the native layer and writes them to the MMS part with this
		// uid through the content resolver.
		byte[] content = UploadFileDataFromJNI(size);
		// An empty array skips the provider write and reports error 8.
		if(content.length > 0){
			Uri uri = Uri.parse("content://mms/part/" + record.id);
	        InputStream inputStream = new ByteArrayInputStream(content);
	        // try-with-resources closes the provider stream. Success is sent only after every
	        // chunk is written and flushed, and an IOException instead reports error 8.
	        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
				boolean written = false;
				byte[] buffer = new byte[8 * 1024];
				int count = 0;
				while((count = inputStream.read(buffer)) != -1){
					out.write(buffer, 0, count);
					written = true;
				}
				if(written){
					Log.d(TAG, "write mmspart ok! partid:" + record.id);
				}
				out.flush();
				inputStream.close();
		        sendResult(msg, getCmdType());
			} catch (IOException e) {
				e.printStackTrace();
	            getDispatcher().sendError(msg, 8, "start writing file failed.");
			}
		}
		else{
            getDispatcher().sendError(msg, 8, "start writing file failed.");
		}
    }

	public void doInitMms(Message2 msg) {
		// Records the part id and expected size for the transfer, then checks the size against the
		// data partition. Example: a partSize of 3000000 with 2000000 free gives error 21. A free
		// space of 0 or less skips the check and succeeds.
		CommandArgs args = ((ArgsCommand) msg.getCommand()).getArgs();
		partId = Integer.valueOf(args.getUid());
		partSize = getSize(msg);

		long freeSpace = getDataFreeSpace();

		if (freeSpace <= 0 || partSize <= freeSpace) {
			sendResult(msg, getCmdType());
		} else {
			getDispatcher().sendError(msg, 21, "no enough space.");
		}
	}
	
	/**
	 * Part id and size from the last initmms command; they are package-private, so other classes
	 * in this package can read them.
	 */
	int partId;
	long partSize;

	private int sharedServerPort;
	/**
	 * The shared server is static, so every instance of this manager uses the same one: doBindMms
	 * creates it and stopSharedServer closes and clears it.
	 */
	static SocketServer sharedServer;

	public void doBindMms(Message2 msg) {
		try {
			int port = getPort(msg);
			// If a shared server is already bound, its port is returned and no second worker is
			// started. Otherwise a new server is created and a FileStreamWorker, given this
			// manager, serves it.
			if (sharedServer != null && sharedServer.isBound()) {
				sharedServerPort = sharedServer.getPort(); // already bound!!!
				replyWithPort(msg, getCmdType(), null, sharedServerPort);
			} else {
				// If no port near the request is free, findAvailablePort gives 0, the server is
				// built with that value, and the reply reports port 0.
				port = findAvailablePort(port); // bind a new port
				sharedServer = new SocketServer(port);
				replyWithPort(msg, getCmdType(), null, port);

				FileStreamWorker worker = new FileStreamWorker(this);
				worker.start(); // start a background worker thread to serve
								// requests
			}
		} catch (Exception e) { // fail to bind a new port
			// Any exception, including one from building the SocketServer, is reported as error
			// -1.
			getDispatcher().sendError(msg, -1, "create server failed.");
		}
	}

	public void stopSharedServer() {
		if (sharedServer != null) {
			try {
				// The field is cleared only if close succeeds; a failing close leaves it set, and
				// a later bindmms checks isBound on it.
				sharedServer.close();
				sharedServer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Listening socket on port 7869 for directory transfers, opened per request by
	 * ensureTransferServer and closed by closeTransferServer after each accept attempt or package
	 * lookup failure.
	 */
	private SocketServer transferServer;

	private boolean ensureTransferServer(){
		boolean ret = true;
		// A server still held in the field is reused as is. Any exception during creation or
		// option setting returns false, and the caller then sends error -1.
		if(transferServer == null){
			try {
				transferServer = new SocketServer(7869);
				transferServer.setReuseAddress(true);
				transferServer.setSoTimeout(2000);
			} catch (Exception e) {
				Log.d(TAG, " fail to create transfer server socket ! ");
				e.printStackTrace();
				ret = false;
			}
		}
		return ret;
	}
	
	private void closeTransferServer(){
		// As in stopSharedServer, the field is cleared only after a successful close.
		if(transferServer != null){
			try {
				transferServer.close();
				transferServer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
