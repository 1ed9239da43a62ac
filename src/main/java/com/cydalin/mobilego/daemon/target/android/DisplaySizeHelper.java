package com.cydalin.mobilego.daemon.target.android;

import android.view.Display;

import java.lang.reflect.Method;

class DisplaySizeHelper {

	final DeviceInfoCollector collector;

	DisplaySizeHelper(DeviceInfoCollector collector) {
		this.collector = collector;
	}

	int realWidth;
	int realHeight;

	/**
	 * Reads getRealWidth and getRealHeight by reflection and returns false on any failure;
	 * realWidth may then be set while realHeight is not.
	 */
	public boolean loadRealSize(Display d) {
		boolean found = false;
		try {
			Method methodWidth = Display.class.getMethod("getRealWidth");
			realWidth = ((Integer) methodWidth.invoke(d)).intValue();
			Method methodHeight = Display.class.getMethod("getRealHeight");
			realHeight = ((Integer) methodHeight.invoke(d)).intValue();
			found = true;
		} catch (Exception e) {
		}
		return found;
	}
}
