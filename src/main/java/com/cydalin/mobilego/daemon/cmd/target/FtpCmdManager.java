package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;
import android.util.Log;

import com.cydalin.mobilego.daemon.ImeState;
import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.FtpConfig;
import com.cydalin.mobilego.daemon.target.FtpServer;
import com.cydalin.mobilego.daemon.util.NoSdCardException;

/**
 * Manager class for ftp command.
 * 
 * @see BaseCmdManager,FtpServer
 */
public class FtpCmdManager extends BaseCmdManager {

	private final String logTag = "FtpCmdManager";

	public FtpCmdManager(Context context) {
		super(context);
	}

	/**
	 * Get ftp server.
	 * 
	 * @return Ftp server.
	 */
	private FtpServer getFtpServer() {
		return deviceApi.getFtpServer();
	}

	/**
	 * Implement procedure of ftp command.
	 * 
	 * @see BaseCmdManager#applyCommand(Message2, ArgsCommand, Action)
	 */
	@Override
	protected void applyCommand(Message2 request, ArgsCommand command,
			Action action) throws NoSdCardException {
		switch (action) {
		case create:
		case add:
			FtpConfig ftpConfig = (FtpConfig) command.getFirstTarget();
			int cmdPort = Integer.valueOf(ftpConfig.cmdPort);
			int dataPort = Integer.valueOf(ftpConfig.dataPort);
			Log.e(logTag, "reponseSet:create");
			Log.e(logTag, "cmdPort: " + String.valueOf(cmdPort));
			Log.e(logTag, "dataPort: " + String.valueOf(dataPort));
			FtpServer ftpServer = getFtpServer();
			if (!ftpServer.isStorageReady())
				throw new NoSdCardException();
			if (!ftpServer.start(cmdPort, dataPort, ftpConfig.charset)) {
				Log.e(logTag, "FTP already start");
				throw new UnsupportedOperationException("FTP already start");
			}
			ftpServer.applyConnectionType(ImeState.current());
			String address = ftpServer.getAddress();
			if (address != null) {
				sendResponse(request, getCmdType(), address);
				return;
			}
			break;
		case remove:
		case terminate:
			ftpServer = getFtpServer();
			ftpServer.stop();
			break;
		default:
			throw new UnsupportedOperationException("set nothing");
		}
		sendResult(request, getCmdType());
	}

	/**
	 * Send response message.
	 */
	protected void sendResponse(Message2 request, CommandType type, String address) {
		CommandArgs args = new CommandArgs();
		args.setAddress(address);
		getDispatcher().sendResponse(request, type, null, args, null);
	}

	/**
	 * Get service type
	 */
	@Override
	protected CommandType getCmdType() {
		return CommandType.ftp;
	}

	/**
	 * Send status or information.
	 */
	@Override
	protected void handleQuery(Message2 request) {
		FtpServer ftpServer = getFtpServer();
		FtpConfig status = new FtpConfig();
		status.enabled = String.valueOf(ftpServer.isRunning() ? 1 : 0);
		sendItemResult(request, getCmdType(), status);
	}

}
