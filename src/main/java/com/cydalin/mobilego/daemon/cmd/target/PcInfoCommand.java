/*
 * Saves PC host records received from the peer into HostHistory. An add command saves its first
 * target as a Syncer and replies. Notify-type query messages save the command's model the same
 * way.
 */
package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.ActionCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.cmd.command.MessageType;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.Syncer;
import com.cydalin.mobilego.daemon.util.HostHistory;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

public class PcInfoCommand extends BaseCmdManager {

	public PcInfoCommand(Context context) {
		super(context);
	}

	@Override
	protected void applyCommand(Message2 msg, ArgsCommand cmd, Action action) {

		Syncer info = (Syncer) cmd.getFirstTarget();

		// Only add is handled; other actions send no reply.
		switch (action) {
		case add:
			new HostHistory(context).saveHost(info);
			MobileGoLog.debug("pcinfo==" + info.name);
			sendResult(msg, getCmdType());
			break;
		}
	}

	@Override
	protected CommandType getCmdType() {
		return CommandType.pcinfo;
	}

	@Override
	protected void handleQuery(Message2 msg) {
		// Query messages that are not notify type get no reply.
		if (msg.getType() == MessageType.notify)
			handleNotify(msg);
	}

	private void handleNotify(Message2 msg) {
		try {
			ActionCommand cmd = (ActionCommand) msg.getCommand();
			Model model = cmd.getModel();
			if (model != null) {
				Syncer pc = (Syncer) model;
				new HostHistory(context).saveHost(pc);
			}

		} catch (Exception e) {
		}
		sendResult(msg, getCmdType());
	}
}
