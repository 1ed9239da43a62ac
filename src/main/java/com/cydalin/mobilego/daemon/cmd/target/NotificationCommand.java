/*
 * Reports whether notification listener access is enabled and can open the settings page for it.
 * It also relays notification broadcasts to the dispatcher through NotifyReceiver. The receiver is
 * registered for three actions in the constructor and unregistered in release. An isrunning query
 * replies with the current flag. An appjump query wakes the screen, opens the settings and replies
 * with a plain result.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.NotifyManager;
import com.cydalin.mobilego.daemon.target.android.ScreenWakeHelper;
import com.cydalin.mobilego.daemon.util.NotificationAccess;

@SuppressLint("NewApi")
public class NotificationCommand extends BaseCmdManager {
	/**
	 * These strings are both the actions the receiver filters on and the values NotifyReceiver
	 * compares against, so changing one changes both sides.
	 */
	public static String fetchAction = "NotificationFetcherService";
	public static String startAction = "servicestart";
	public static String stopAction = "servicestop";

	private Context notifyContext;
	private NotifyReceiver receiver;

	public NotificationCommand(Context context) {
		super(context);
		this.notifyContext = context;

		receiver = new NotifyReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(fetchAction);
		intentFilter.addAction(startAction);
		intentFilter.addAction(stopAction);
		// API 33 added the flagged overload, and RECEIVER_NOT_EXPORTED keeps other apps from
		// delivering these actions.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, intentFilter);
		}

	}

	private NotifyManager getDataManager() {
		return deviceApi.getNotifyManager();
	}

	@Override
	public void release() {
		// Nulled after unregistering so a second release does not unregister twice.
		if (receiver != null) {
			notifyContext.unregisterReceiver(receiver);
			receiver = null;
		}

		super.release();
	}

	@Override
	protected void applyCommand(Message2 msg, ArgsCommand cmd, Action action) {
	}

	/**
	 * The running state travels in the flag that the reply writes as isrunning.
	 */
	protected void sendNotifyState(Message2 msg, boolean isStart) {
		// Only the running flag is set; every other field is left as constructed.
		CommandArgs args = new CommandArgs();
		args.setRunning(isStart);
		getDispatcher().sendResponse(msg, null, null, args, null);
	}

	@Override
	protected CommandType getCmdType() {
		return CommandType.notify;
	}

	@Override
	protected void handleQuery(Message2 msg) {
		getDataManager();
		CommandArgs args = ((ArgsCommand) msg.getCommand()).getArgs();
		// Without args, no reply is sent.
		if (args != null) {
			Action action = args.getAction();
			switch (action) {
			case isrunning:
				// The state is read live from NotificationAccess on every query, not from stored
				// state.
				sendNotifyState(msg, NotificationAccess.isNotificationListenerEnabled(notifyContext));
				break;
			case appjump:
				ScreenWakeHelper.startScreenWake();
				NotificationAccess.openNotificationSettings(notifyContext);
				// The reply goes out right after the settings page opens and does not wait for the
				// user to act.
				sendResult(msg, getCmdType());
				break;
			// Other actions send no reply.
			default:
				break;
			}

		}

	}
}
