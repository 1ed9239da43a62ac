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
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		DeviceInfo dev = new DeviceInfo();
		if(action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)){
			
			dev.screenState = Toggle.on;
			owner.getDispatcher().sendNotify(null, CommandType.screen, dev, null);
			
		}else if(action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)){
			
			dev.screenState = Toggle.off;
			owner.getDispatcher().sendNotify(null, CommandType.screen, dev, null);
			
		}else if(action.equalsIgnoreCase(Intent.ACTION_USER_PRESENT)){
			
			// Unlocking, reported by user present, is sent with the percent toggle value.
			dev.screenState = Toggle.percent;
			owner.getDispatcher().sendNotify(null, CommandType.screen, dev, null);
			
		}
		
	}

}
