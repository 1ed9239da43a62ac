/*
 * Runs the Android media scanner on the file paths carried by a query's targets and reports each
 * scanned file back as an item result. handleQuery keys the targets by label, which is treated as
 * the file path, and passes the distinct paths to MediaScannerConnection.scanFile.
 * ScanCompletionListener then calls fillScanResult once for each scanned Uri. That method reads
 * the media kind from the Uri, attaches audio, video or image details, and sends the holder.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.AudioInfo;
import com.cydalin.mobilego.daemon.target.ImageInfo;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.VideoInfo;
import com.cydalin.mobilego.daemon.target.android.file.ResultHolder;

import java.util.HashMap;

public class MediaScanCommand extends BaseCmdManager {

	public MediaScanCommand(Context context) {
		super(context);
	}

	@Override
	protected CommandType getCmdType() {
		return CommandType.mediascanner;
	}

	@Override
	protected void handleQuery(Message2 msg) {
		ArgsCommand cmd = (ArgsCommand) msg.getCommand();
		Model[] models = cmd.getTargets();
		// A command without targets returns without sending any reply.
		if (models == null)
			return;
		HashMap<String, ResultHolder> resultMap = new HashMap<String, ResultHolder>();
		ResultHolder result;
		for (int i = 0; i < models.length; i++) {
			result = (ResultHolder) models[i];
			result.setCommand(msg);
			// For a duplicate label only the first target is kept, so later targets with the same
			// label get no reply of their own.
			if (!resultMap.containsKey(result.getLabel()))
				resultMap.put(result.getLabel(), result);
		}

		try {
			// The same path array goes to the listener, which falls back on it by callback order.
			String[] filePaths = resultMap.keySet().toArray(new String[0]);
			MediaScannerConnection.scanFile(context, filePaths, null,
					new ScanCompletionListener(this, filePaths, resultMap));
		} catch (Exception e) {
			Log.e("FileCmdManager", e.toString());
		}
	}

	@Override
	protected void applyCommand(Message2 msg, ArgsCommand cmd, Action action) {
	}

	void fillScanResult(ResultHolder info, Uri uri) {
		if (uri == null)
			return;

		// parseId reads the trailing number of the content Uri, so /external/images/media/2801
		// stores 2801.
		info.setTimestamp(ContentUris.parseId(uri));
		String path = uri.getPath();
		// /external/images/media/2801
		String[] ary = path.split("/");
		if (ary.length > 3) {
			info.setExtra(ary[2]);

			if ("audio".equalsIgnoreCase(info.getExtra())) {
				AudioInfo audio = deviceApi.getAudioSource().getAudio(uri);
				if (audio != null)
					info.setAudio(audio);
			} else if (info.getExtra().equalsIgnoreCase("video")) {
				VideoInfo video = deviceApi.getVideoSource().getVideo(uri);
				if (video != null)
					info.setVideo(video);
			} else if (info.getExtra().equalsIgnoreCase("images")) {
				ImageInfo image = deviceApi.getImageSource().getImage(uri);
				if (image != null)
					info.setImage(image);
			}
		}
		// The label held the file path used as the map key and is cleared before the holder is
		// sent.
		info.setLabel(null);
		sendItemResult(info.getCommand(), this.getCmdType(), info);
	}
}
