package com.cydalin.mobilego.daemon.cmd.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydalin.mobilego.daemon.target.DeviceInfo;
import com.cydalin.mobilego.daemon.target.Toggle;

/**
 * Turns screen broadcasts into screen events with no request attached.
 */
class ScreenReceiver extends BroadcastReceiver {
	final DeviceInfoCommand owner;
	ScreenReceiver(DeviceInfoCommand owner){
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		String action = arg1.getAction();
		DeviceInfo dev = new DeviceInfo();
		if(action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)){
			
			dev.screenToggle = Toggle.on;
			owner.getDispatcher().dispatch(null, CommandType.screen, dev, null);
			
		}else if(action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)){
			
			dev.screenToggle = Toggle.off;
			owner.getDispatcher().dispatch(null, CommandType.screen, dev, null);
			
		}else if(action.equalsIgnoreCase(Intent.ACTION_USER_PRESENT)){
			
			// Unlocking, reported by user present, is sent with the percent toggle value.
			dev.screenToggle = Toggle.percent;
			owner.getDispatcher().dispatch(null, CommandType.screen, dev, null);
			
		}
		
	}

}
