/*
 * Maps playlist commands onto PlaylistManager: a query returns every playlist, add and update echo
 * the changed record, and remove deletes one playlist or all of them. The count returned by the
 * manager decides the outcome. A non-positive count raises UnsupportedOperationException instead
 * of sending a reply.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.PackageSizeObserver;
import com.cydalin.mobilego.daemon.target.PlaylistManager;

public class PlaylistCommand extends BaseCmdManager {

	public PlaylistCommand(Context context) {
		super(context);

	}

	private PlaylistManager getPlaylistManager() {
		return deviceApi.getPlaylistManager();
	}

	@Override
	protected void applyCommand(Message2 msg, ArgsCommand cmd,
			Action action) {
		PlaylistManager mgr = getPlaylistManager();
		int ret = 0;
		// The target may be null, and remove reads null as delete all.
		PackageSizeObserver datas = (PackageSizeObserver) cmd.getFirstTarget();
		switch (action) {
		case add:
			ret = mgr.insertPlaylist(datas);
			// On success the reply is the toResult form, and returning early skips the generic
			// result at the end.
			if (ret > 0) {
				// send back
				datas = datas.toResult();
				sendItemResult(msg, this.getCmdType(), datas);
				return;
			}
			break;
		case update:
			ret = mgr.updatePlaylist(datas);
			if (ret > 0) {
				// send back
				datas = datas.toResult();
				sendItemResult(msg, this.getCmdType(), datas);
				return;
			}
			break;
		case remove:
			if (datas == null)
				ret = mgr.deleteAllPlaylists();
			else
				ret = mgr.deletePlaylist(datas);
			break;
		// Unknown actions leave ret at 0 and so reach the exception below.
		default:
			break;
		}

		// For example, an update that matches no playlist returns 0 and throws "set nothing".
		if (ret <= 0) {
			throw new UnsupportedOperationException("set nothing");
		}

		sendResult(msg, this.getCmdType());
	}

	@Override
	protected CommandType getCmdType() {
		return CommandType.playlist;
	}

	@Override
	protected void handleQuery(Message2 msg) {
		PlaylistManager mgr = getPlaylistManager();
		PackageSizeObserver[] datas = (PackageSizeObserver[]) mgr.getPlaylists();
		sendItemsResult(msg, this.getCmdType(), datas);

	}
}
