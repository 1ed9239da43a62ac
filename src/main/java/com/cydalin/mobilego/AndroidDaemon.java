/*
 * A launcher activity that turns the screen on with a full wake lock and copies optional socket
 * and port overrides from its intent into static fields of DaemonConnectionManager. It then starts
 * DaemonService and finishes at once, and onDestroy releases the lock. The permission-result
 * handler checks a fixed list of six permissions again. It reports through setResult whether all
 * of them are granted. When one is missing and, on Android M and later, no rationale would be
 * shown, it opens a dialog that leads to settings instead of finishing.
 */
package com.cydalin.mobilego;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.cydalin.mobilego.connector.R;
import com.cydalin.mobilego.daemon.DaemonConnectionManager;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import java.util.LinkedList;
import java.util.Queue;

public class AndroidDaemon extends Activity
{
	/**
	 * This stays null when getting the power service or creating the lock throws, which is why
	 * onDestroy checks it before releasing.
	 */
	PowerManager.WakeLock wakeLock;

	@SuppressLint("InvalidWakeLockTag")
	@TargetApi(19)
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		MobileGoLog.verbose("AndroidDaemon:MobileGo start service");

		PowerManager powerManager = null;
		try
		{
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, not only keeps
			// it on; acquire() has no timeout.
			wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP , "screen on");
			wakeLock.acquire();
		}
		catch (Exception e)
		{
            e.printStackTrace();
		}

		//
		// If the starting intent defines overrides, apply them.
		//
		try
		{
			Intent intent = getIntent();

			// Both extras are copied on every launch, so a launch without them sets both static
			// fields back to -1.
			DaemonConnectionManager.overrideSocketName = intent.getIntExtra("LocalServerNumber", -1);
			DaemonConnectionManager.overridePort = intent.getIntExtra("NetworkPort", -1);
		}
		catch (Exception e)
		{
			// intentionally empty.
		}

		// start service
		startService(new Intent(AndroidDaemon.this, DaemonService.class));
		// finish() follows startService directly, so the wake lock is released soon after; the
		// started service keeps running without this activity.
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		//release wake lock
		if (null != wakeLock)
		{
			wakeLock.release();
		}
	}
	/**
	 * This is the only request code handled here; results for any other code go to the superclass.
	 */
	final int permissionRequestCode = 101;
	private String[] requiredPermissions = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_CALENDAR,
			Manifest.permission.READ_SMS,
			Manifest.permission.WRITE_CONTACTS,
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.READ_PHONE_STATE,
	};
	boolean hasPermission(String permission){
		return  ContextCompat.checkSelfPermission(this, permission ) == PackageManager.PERMISSION_GRANTED;
	}

	private String tag = AndroidDaemon.class.getSimpleName();
	Queue<String> pendingPermissions = new LinkedList<String>();

	/**
	 * Every setResult call sends this same code; the success flag travels in the REQUESTRESULT
	 * extra.
	 */
	final int resultCode = 10011;
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		if( requestCode == permissionRequestCode){

			// Permissions still missing are queued afresh on each result.
			pendingPermissions.clear();
			for( String permission : requiredPermissions ){
				if( !hasPermission(permission)){
					pendingPermissions.offer(permission);
				}
			}

			// Only the first missing permission is polled and examined; any others stay in the
			// queue.
			if( pendingPermissions.size() > 0) {
				String permission = pendingPermissions.poll();

				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					// Once the user has denied with "don't ask again",
					// shouldShowRequestPermissionRationale returns false, and this branch treats
					// that as a permanent denial.
					boolean goToSettings = !shouldShowRequestPermissionRationale( permission );
					if( goToSettings ){
						// Permission was permanently denied: send the user to the system settings
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this, R.style.MyAlertDialogStyle );
						alertDialogBuilder.setTitle("Permissions Settings");
						alertDialogBuilder
								.setMessage("Click SETTINGS to Manually allow all permissions!")
								.setCancelable(false)
								.setPositiveButton("Settings",new OpenSettingsListener(this) );

						AlertDialog alertDialog = alertDialogBuilder.create();
						// The activity stays open under the dialog. Because the dialog cannot be
						// cancelled, the Settings button, handled by OpenSettingsListener, is its
						// only exit.
						alertDialog.show();
					}else{
						Intent intent = new Intent();
						intent.putExtra("REQUESTRESULT",false);
						setResult(resultCode,intent);
						finish();
					}


				}else{
					Intent intent = new Intent();
					intent.putExtra("REQUESTRESULT",false);
					setResult(resultCode,intent);
					finish();
				}
			}else{
				// Every required permission is granted, so report true and close.
				Intent intent = new Intent();
				intent.putExtra("REQUESTRESULT",true);
				setResult(resultCode,intent);
				finish();
			}
		}else{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}
}
