package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.cydalin.mobilego.AdjustLightActivity;
import com.cydalin.mobilego.daemon.target.ScreenController;

/**
 * Implements ScreenController through the system brightness settings and a screen wake lock held
 * in this object.
 */
public class ScreenBrightnessManager implements ScreenController {
	private Context context;
	private PowerManager.WakeLock wakeLock;
	private boolean adjusting = false;
	private int savedBrightnessMode = 0;
	private int savedBrightness = 0;

	public ScreenBrightnessManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns 0 when the setting cannot be read, so a failed read looks the same as a stored 0.
	 */
	private int getScreenBrightness(){
		int brightness = 0;
    	ContentResolver resolver = this.context.getContentResolver();
        try { 
        	brightness = Settings.System.getInt(resolver,Settings.System.SCREEN_BRIGHTNESS);
        } 
        catch (Exception e) { 
            e.printStackTrace();
        }
        return brightness;
    }
	private void setScreenBrightness(int level)
	{
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		ContentResolver resolver = this.context.getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, level);
		// Tells observers of the brightness setting to reload it after the write.
		resolver.notifyChange(uri,null);
		try {  
            Intent intent = new Intent();  
            intent.setClass(this.context, AdjustLightActivity.class);
            // NEW_TASK lets startActivity run from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            Bundle brightness = new Bundle();  
            // The activity gets the level scaled from 0..255 to 0..1, e.g. 255 gives 1.0 and 128
            // about 0.502.
            brightness.putFloat("brightness", ((float)level)/255);  
            intent.putExtras(brightness);
            Log.v("MobileGoMirror", "MirrorManager.setScreenBrightness = "+level);
            this.context.startActivity(intent);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
	}
	@Override
	public void setScreenAlwaysLight(boolean enabled) {
		PowerManager.WakeLock localWakeLock = this.wakeLock;
		if (enabled) {
			Log.v("MobileGoMirror", "MirrorManager.setScreenWakeLock:enable screen wake lock");
			if (localWakeLock == null) {
				localWakeLock = ((PowerManager)this.context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "MobileGoMirror_screen_wake_lock");
				if (!localWakeLock.isHeld()) {
					Log.v("MobileGoMirror", "MirrorManager.setScreenWakeLock:acquire");
					localWakeLock.acquire();	
					
				}
				this.wakeLock = localWakeLock;
			}
		}
		else if (localWakeLock != null && localWakeLock.isHeld()) {
			Log.v("MobileGoMirror", "MirrorManager.setScreenWakeLock:release");
			localWakeLock.release();
			this.wakeLock = null;
		}
	}

	@Override
	public void setBrightnessAdjusted(boolean adjust) {
		if(adjust)
		{
			// The mode defaults to manual when the setting is absent. It is saved before being
			// forced to manual so that a later disable can restore it; a second enable keeps what
			// the first one saved.
			if(!this.adjusting)
				this.savedBrightnessMode = Settings.System.getInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);			
			if(savedBrightnessMode != Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
			{
				Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);			
			}
			if(!this.adjusting)
				this.savedBrightness = getScreenBrightness();
			setScreenBrightness(2);
			this.adjusting = true;
		}
		else
		{
			// Restores only after a matching enable, so repeated disables are no-ops. Automatic
			// mode is written back only if it was automatic at enable time.
			if(this.adjusting)
			{
				setScreenBrightness(savedBrightness);
				if(this.savedBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
				{
					Settings.System.putInt(this.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				}
				this.adjusting = false;
			}
			
		}
	}

}
