/*
 * Applies mirror settings that keep the screen always lit or adjust its brightness through the
 * device's ScreenController. It also holds a USB state broadcast receiver for as long as the
 * object lives. The receiver is registered in the constructor and unregistered in release. Release
 * also switches both screen settings off before the base release runs.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;
import android.content.IntentFilter;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.MirrorInfo;
import com.cydalin.mobilego.daemon.target.ScreenController;
import com.cydalin.mobilego.daemon.util.NoActionException;

public class MirrorCommand extends BaseCmdManager {
	private Context mirrorContext;
	private UsbStateReceiver receiver = null;

	public MirrorCommand(Context context) {
		super(context);
		this.mirrorContext = context;

		// Registered in the constructor, so release must run to unregister it.
		receiver = new UsbStateReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		// This is the platform's USB state broadcast action.
		intentFilter.addAction("android.hardware.usb.action.USB_STATE");
		this.mirrorContext.registerReceiver(receiver, intentFilter);

	}

	@Override
	public void release() {
		// Nulled after unregistering so a second release does not unregister twice.
		if (receiver != null) {
			mirrorContext.unregisterReceiver(receiver);
			receiver = null;
		}

		// Both settings are reset to false so that neither stays forced on once this manager is
		// released.
		ScreenController mgr = getScreenManager();
		mgr.setBrightnessAdjusted(false);
		mgr.setScreenAlwaysLight(false);

		super.release();
	}

	@Override
	protected void applyCommand(Message2 msg, ArgsCommand cmd, Action action) {
		// Only the first target is read, and it must be a MirrorInfo.
		MirrorInfo info = (MirrorInfo) cmd.getFirstTarget();
		ScreenController mgr = getScreenManager();
		// Any other action changes nothing and sends no reply.
		if (action == Action.set_screen_always_light) {
			mgr.setScreenAlwaysLight(info.isScreenAlwaysLight());
			sendResult(msg, getCmdType());
		} else if (action == Action.adjust_screen_brightness) {
			mgr.setBrightnessAdjusted(info.isBrightnessAdjusted());
			sendResult(msg, getCmdType());
		}

	}

	@Override
	protected CommandType getCmdType() {
		return CommandType.mirror;
	}

	@Override
	protected void handleQuery(Message2 msg) throws NoActionException {
		ArgsCommand cmd = (ArgsCommand) msg.getCommand();
		cmd.getAction();
		getScreenManager();
	}

	/**
	 * Returns null rather than throwing when deviceApi has not been set.
	 */
	protected ScreenController getScreenManager() {
		if (deviceApi == null)
			return null;

		return deviceApi.getScreenController();
	}
}
