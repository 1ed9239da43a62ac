/*
 * Writes messages to the Android log under one tag, putting a local timestamp built from
 * android.text.format.Time in front of each.
 */
package com.cydalin.mobilego.daemon.util;

import android.text.format.Time;
import android.util.Log;

public class MobileGoLog {

	private static String timestamp(){
		
		Time time = new Time();
		time.setToNow();
		
	    // Time.month counts from zero, hence the +1; date fields are unpadded while time fields
	    // pad to two digits, so 9:5:2 prints as 09:05:02.
	    return String.format("%d:%d:%d %02d:%02d:%02d ", time.year, time.month + 1, time.monthDay, time.hour, time.minute, time.second);
	    
	}
	
	private static final String TAG = "MobileGo";
	
	private static void print(int level, String msg){
		
		// Logs at the level passed, and adds its own timestamp.
		Log.println(level, TAG, timestamp() + " " + msg);
	}
	static public void debug(String msg){
		print(Log.DEBUG, timestamp() + " " + msg);
	}
	
	static public void verbose(String msg){		
		// verbose, error and warn call the Log shortcuts directly with one timestamp.
		Log.v(TAG, timestamp() + " " + msg);
	}
	
	static public void error(String msg){		
		Log.e(TAG, timestamp() + " " + msg);
	}
	
	static public void warn(String msg){		
		Log.w(TAG, timestamp() + " " + msg);
	}
	
	static public void logException(String msg, Exception e){
		// Logged at error priority, with the exception class and message appended.
		print(Log.ERROR, timestamp() + " " + msg + ":" + e.getClass().getSimpleName() + "-" + e.getMessage());
	}
	
}
