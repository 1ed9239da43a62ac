/*
 * Plays a bundled sound at zero volume. After each completion it posts a ProtectServiceTask to run
 * ten seconds later, and the static paused flag blocks playback. The player is created once, on
 * the first start command, and START_STICKY asks the system to restart the service after it is
 * killed. onDestroy drops any pending tasks and releases the player.
 */
package com.cydalin.mobilego;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.cydalin.mobilego.connector.R;

public class ProtectService extends Service implements MediaPlayer.OnCompletionListener {
	public static boolean paused = false;
	private Handler handler = new Handler();
	private MediaPlayer player;
	
	/**
	 * Playback starts only when a player exists, is not already playing and paused is false;
	 * otherwise nothing happens.
	 */
	final void startPlayback() {
		if (player != null && !player.isPlaying() && !paused) {
			player.start();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.postDelayed(new ProtectServiceTask(this), 10000);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Passing null removes every pending callback and message, including queued
		// ProtectServiceTask runs, before the player is released.
		handler.removeCallbacksAndMessages(null);
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("ProtectService", "onStartCommand");
		
		if (player == null) {
			player = MediaPlayer.create(this, R.raw.complete);
			player.setVolume(0, 0);
			player.setOnCompletionListener(this);
		}
		
		startPlayback();
		
		Log.i("ProtectService", "end onStartCommand");
		
		return Service.START_STICKY;
	}
}
