package com.cydalin.mobilego;

import android.app.Application;

public class MGCApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		// Configures the crash log cleaner and cleans its folder once at process start.
		CrashLogCleaner.getInstance().clean(this);
	}

}
