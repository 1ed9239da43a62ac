package com.cydalin.mobilego;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the system settings, where the user can grant the permissions.
 */
class OpenSettingsListener implements DialogInterface.OnClickListener
{
	OpenSettingsListener (Activity activity)
	{
		this.activity = activity;
	}

	final Activity activity;

	public void onClick (DialogInterface dialog, int which)
	{
		Intent intent = new Intent ("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData (Uri.fromParts ("package", this.activity.getPackageName (), null));
		this.activity.startActivity (intent);
	}
}
