/*
 * Applies a screen brightness passed in the starting intent to this activity's own window, then
 * closes the activity half a second later by posting an AdjustLightFinisher to a Handler.
 */
package com.cydalin.mobilego;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.cydalin.mobilego.daemon.util.MobileGoLog;

public class AdjustLightActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobileGoLog.verbose("AdjustLightActivity.onCreate");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
            // getFloat returns 0 when the "brightness" key is absent, so a bundle without that key
            // sets the window to the darkest value.
            float light = bundle.getFloat("brightness");
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = light;
            getWindow().setAttributes(lp);
        }

		// A Handler created without a looper binds to the current thread, here the main thread, so
		// finish() runs there after 500 ms.
		new Handler().postDelayed( new AdjustLightFinisher(this), 500 );
	}

	@Override
	protected void onDestroy() {
		MobileGoLog.verbose("AdjustLightActivity.onDestroy");
		super.onDestroy();
	}


}
