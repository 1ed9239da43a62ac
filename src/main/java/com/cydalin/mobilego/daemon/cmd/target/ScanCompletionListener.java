/*
 * Receives one callback per scanned path and matches it back to its ResultHolder. A scan that
 * produced no Uri gets an IOException sent to its command. A successful scan is handed to
 * MediaScanCommand.fillScanResult, which fills the holder and sends it.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.cydalin.mobilego.daemon.target.android.file.ResultHolder;

import java.io.IOException;
import java.util.HashMap;

class ScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
	String[] paths;
	final HashMap resultMap;
	/**
	 * Counts the callbacks and serves as the position in paths for the fallback lookup.
	 */
	int index;
	final MediaScanCommand owner;

	public ScanCompletionListener(MediaScanCommand owner, String[] filePaths,
			HashMap resultMap) {
		this.owner = owner;
		this.resultMap = resultMap;
		index = 0;
		paths = filePaths;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		try {
			ResultHolder result = (ResultHolder) resultMap.get(path);
			if (result == null)
				result = (ResultHolder) resultMap.get(paths[index]);
			if (result == null)
				return;

			if (uri == null) {
				// fail
				owner.getDispatcher().sendException(result.getCommand(), new IOException("scan failed: " + path));
				return;
			}

			owner.fillScanResult(result, uri);
		} catch (Exception e) {
			Log.e("MediaScaner", e.toString());
		} finally {
			// The count rises even on an early return or an error, so the position stays in step
			// with the callbacks.
			index++;
		}

	}
}
