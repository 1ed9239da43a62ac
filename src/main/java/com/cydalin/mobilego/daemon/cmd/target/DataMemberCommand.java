package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.target.DataMember;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.TargetDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the datamember command: get queries one member and set writes members back, replying
 * with their children.
 */
public class DataMemberCommand extends BaseCmdManager {

	public DataMemberCommand(Context context) {
		super(context);
	}

	@Override
	protected CommandType getCmdType() {
		return CommandType.datamember;
	}

	private TargetDataManager getTargetManager() {
		return deviceApi.getTargetDataManager();
	}

	@Override
	protected void handleQuery(Message2 request) {
		ArgsCommand command = (ArgsCommand) request.getCommand();
		DataMember dataMember = (DataMember) command.getFirstTarget();
		if (dataMember != null) {
			TargetDataManager dataManager = getTargetManager();
			String cutt = command.getExtra();
			if (cutt != null) {
				CutParam param = CutParam.parse(cutt);
				// A page size of zero or less skips the cut path and falls through to the exception.
				if (param.getPageSize() > 0) {
					CutCallback callback = new CutCallback(this, request, param);
					callback.adjustable = false;
					// True means the manager sends the result in slices through the callback, so
					// nothing is sent here.
					if (dataManager.queryMember(dataMember, callback)) {
						// 后台分片发送
						return;
					}
				}
			} else {
				DataMember result = dataManager.queryMember(dataMember);
				if (result != null) {
					// 直接发送
					sendItemResult(request, getCmdType(), result);
					return;
				}
			}
		}
		// Reached when there is no target, the extra parses to no count, the sliced query refuses,
		// or the direct query returns null.
		throw new UnsupportedOperationException("get nothing");
	}

	@Override
	protected void applyCommand(Message2 request, ArgsCommand command, Action action) {
		Model[] members = command.getTargets();
		if (members == null || members.length <= 0) {
			throw new UnsupportedOperationException("set nothing");
		}
		List<DataMember> childs = new ArrayList<DataMember>(members.length);
		TargetDataManager dataManager = getTargetManager();
		int result = 0;
		for (Model model : members) {
			DataMember member = (DataMember) model;
			// The summed setMember return values are never sent back; only the children reach the
			// reply.
			result += dataManager.setMember(member);
			DataMember child = member.getChild();
			if (child != null) {
				childs.add(child);
			}
		}
		// With no children the reply carries null rather than an empty array.
		DataMember[] array = null;
		if (childs.size() > 0) {
			array = childs.toArray(new DataMember[0]);
		}
		sendItemsResult(request, getCmdType(), array);
	}

}
