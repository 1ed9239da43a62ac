/*
 * Builds the AndroidProvider that AndroidTargetFactory hands out as its wallpaper source, by
 * wrapping the given Context in an AndroidProviderImpl.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;

import com.cydalin.mobilego.daemon.target.AndroidProvider;

public class CalendarAccessFactory {
	public static AndroidProvider create(Context ctx) {
    return new AndroidProviderImpl(ctx);
	}
}
