package com.cydalin.mobilego.daemon.cmd.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.WindowManager;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.DataSummary;
import com.cydalin.mobilego.daemon.target.DeviceInfo;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.RotationState;
import com.cydalin.mobilego.daemon.target.android.ScreenWakeHelper;

/**
 * Serves deviceinfo requests and pushes battery and screen broadcasts as events for as long as it
 * is alive.
 */
public class DeviceInfoCommand extends BaseCmdManager {
	private Context context;
	String batteryPercent = null;

	private WindowManager windowManager;

	public DeviceInfoCommand(Context context) {
		super(context);
		this.context = context;
		ScreenWakeHelper.setContext(context);
		
		this.windowManager = (WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
		
		// Both receivers must exist before registration; release unregisters exactly these two.
		batteryReceiver = new BatteryReceiver(this);
		screenReceiver = new ScreenReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
		intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
		context.registerReceiver(batteryReceiver, intentFilter);
		
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_USER_PRESENT);
		// Screen on and off are only delivered to receivers registered at runtime, so this cannot
		// move to a manifest.
		context.registerReceiver(screenReceiver, screenFilter); // 确保能监听到屏幕亮灭    		
	}

	private BroadcastReceiver batteryReceiver = null;
	private BroadcastReceiver screenReceiver = null;

	/**
	 * The result number travels as the port argument, for example 1 becomes "1".
	 */
	void sendEvent(Message2 request, CommandType commandType, String msg, long result) {
		CommandArgs ca = new CommandArgs();
		ca.setPort(String.valueOf(result));
		getDispatcher().sendResponse(request, commandType, msg, ca, null);
	}

	/**
	 * Nulling each receiver after unregistering keeps a second release from unregistering it
	 * twice, which would throw.
	 */
	@Override
	public void release() {
		if (batteryReceiver != null) {
			context.unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		if (screenReceiver != null) {
			context.unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
		super.release();
	}

	@Override
	protected CommandType getCmdType() {
		return CommandType.deviceinfo;
	}

	@Override
	protected void handleQuery(Message2 request) {		
		try {
			ArgsCommand command = (ArgsCommand) request.getCommand();
			Action action = command.getAction();
			// The length action sends the full summary; maclength sends only the app and media
			// storage summaries.
			if (action == Action.length) {
				DataSummary summary = new DataSummary();
				summary.contactCount = String.valueOf(deviceApi.getContactStore().countContacts());
				summary.smsCount = String.valueOf(deviceApi.getSmsOperations().countSms());
				summary.mmsCount = String.valueOf(deviceApi.getSmsOperations().countMms());
				summary.mmsSize = String.valueOf(deviceApi.getSmsOperations().getMmsTotalSize());
				summary.callLogCount = String.valueOf(deviceApi.getCallLogSource().count());
				summary.eventCount = String.valueOf(deviceApi.getCalendarProvider().getCount());
				Model[] groups = deviceApi.getContactGroupStore().getAll(); // null when there are none
				summary.groupCount = String.valueOf(groups == null ? 0 : groups.length);
				summary.installedApps = deviceApi.getPackageController().getInstalledAppsSize(true);
				summary.allInstalledApps = deviceApi.getPackageController().getInstalledAppsSize(false);
				summary.images = deviceApi.getImageSource().getStorageSummary();
				summary.audio = deviceApi.getAudioSource().getStorageSummary();
				summary.video = deviceApi.getVideoSource().getStorageSummary();
				sendItemResult(request, getCmdType(), summary);
				return;
			} else if (action == Action.maclength) {
				DataSummary summary = new DataSummary();
				summary.installedApps = deviceApi.getPackageController().getInstalledAppsSize(true);
				summary.allInstalledApps = deviceApi.getPackageController().getInstalledAppsSize(false);
				summary.images = deviceApi.getImageSource().getStorageSummary();
				summary.audio = deviceApi.getAudioSource().getStorageSummary();
				summary.video = deviceApi.getVideoSource().getStorageSummary();
				sendItemResult(request, getCmdType(), summary);
				return;
			}else if (action == Action.root){
				DeviceInfoTask probe = new DeviceInfoTask(this, request);
				probe.run();
				return;
			}else if (action == Action.screen){//获取横竖屏幕的状态
				// The rotation is the display's rotation constant, not an orientation, so
				// landscape can be either 90 or 270.
				int currentOrientation = windowManager.getDefaultDisplay().getRotation();
				RotationState state = new RotationState();
				state.rotation = currentOrientation;
				sendItemResult(request, getCmdType(), state);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Also the reply for any action not matched above.
		DeviceInfo deviceInfo = deviceApi.getInfoProvider().getDeviceInfo();
		sendItemResult(request, getCmdType(), deviceInfo);
	}

	@Override
	protected void applyCommand(Message2 request, ArgsCommand command, Action action) {

	}

}
