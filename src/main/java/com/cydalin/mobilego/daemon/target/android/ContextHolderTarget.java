package com.cydalin.mobilego.daemon.target.android;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cydalin.mobilego.daemon.target.NotifyManager;

@SuppressLint("NewApi")
public class ContextHolderTarget implements NotifyManager {
	private Context context;

	public ContextHolderTarget(Context context) {
		this.context = context;
	}
}
