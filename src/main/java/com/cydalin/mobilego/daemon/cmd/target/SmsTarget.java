package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;
import android.content.IntentFilter;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.cmd.command.ArgsCommand;
import com.cydalin.mobilego.daemon.cmd.command.CommandArgs;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.cmd.command.MessageType;
import com.cydalin.mobilego.daemon.cmd.command.TargetCommand;
import com.cydalin.mobilego.daemon.target.Event;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.SendCallback;
import com.cydalin.mobilego.daemon.target.SmsMessage2;
import com.cydalin.mobilego.daemon.target.SmsOperations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsTarget extends BaseCmdManager {

	private SmsReceiver smsReceiver = new SmsReceiver(this);
	private PhoneStateReceiver callReceiver;
	SentSmsReceiver sentReceiver;

	public SmsTarget(Context context) {
		super(context);
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
		context.registerReceiver(smsReceiver, filter);
		callReceiver = new PhoneStateReceiver(this);
		IntentFilter intentFilter = new IntentFilter("android.intent.action.PHONE_STATE");
		context.registerReceiver(callReceiver, intentFilter);

	}

	final SmsOperations getProvider() {
		return deviceApi.getSmsOperations();
	}

	@Override
	public void release() {
		if (smsReceiver != null) {
			context.unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
		if (sentReceiver != null) {
			context.unregisterReceiver(sentReceiver);
			sentReceiver = null;
		}
		if (callReceiver != null) {
			context.unregisterReceiver(callReceiver);
			callReceiver = null;
		}
		super.release();
	}

	@Override
	protected void applyCommand(Message2 msg, ArgsCommand cmd, Action action) {
		SmsOperations p = getProvider();
		int effect = 0;
		Model target0 = cmd.getFirstTarget();

		switch (action) {
		case add:
			if (target0 instanceof SmsMessage2) {
				SmsMessage2 target = (SmsMessage2) target0;
				effect = p.insertMessage(target);
				if (effect > 0) {
					SmsMessage2 end = target.copyInsert();
					sendItemResult(msg, getCmdType(), end);
					return;
				}
			} else if (target0 instanceof Event) {
				Event target = (Event) target0;
				String rowId = p.getThreadId(target.address);
				target.setId(rowId);
				Event end = new Event();
				end.setId(target.getId());
				sendItemResult(msg, CommandType.thread, end);
				return;
			}
			break;
		case update:
			if (target0 instanceof SmsMessage2) {
				SmsMessage2 target = (SmsMessage2) target0;
				effect = p.updateMessage(target);
			}
			break;
		case batch: {
			Model[] targets = cmd.getTargets();
			List<Model> back = new ArrayList<Model>();
			// maps thread ids sent by the client to the ids created on the device
			Map<String, String> insertIds = new HashMap<String, String>();
			String idIfContent = null;
			for (Model target0b : targets) {
				if (target0b instanceof SmsMessage2) {
					SmsMessage2 target = (SmsMessage2) target0b;
					switch (target.changeType) {
					case insert:
						if (insertIds.containsKey(target.threadId)) {
							target.threadId = insertIds.get(target.threadId);
							if (p.insertMessage(target) > 0) {
								SmsMessage2 end = target.copyInsert();
								back.add(end);
								idIfContent = end.getValue();
							}
						} else if (p.insertMessage(target) > 0) {
							SmsMessage2 end = target.copyInsert();
							back.add(end);
							idIfContent = end.getValue();
						}
						break;
					case delete: {
						target.setValue(idIfContent);
						p.deleteMessage(target);
						break;
					}
					default:
						break;
					}
				} else if (target0b instanceof Event) {
					Event target = (Event) target0b;
					switch (target.changeType) {
					case insert: {
						String tmpValue = p.getThreadId(target.address);
						insertIds.put(target.getId(), tmpValue);
						target.setRowId(Long.parseLong(tmpValue));
						back.add(target.copyInsert());
						break;
					}
					case delete: {
						p.deleteThread(target);
						break;
					}
					default:
						break;
					}
				}
			}
			sendItemsResult(msg, getCmdType(), back.toArray(new Model[0]));
			return;
		}
		case remove:
			if (target0 == null) {
				effect = p.deleteAll();
			} else if (target0 instanceof SmsMessage2) {
				SmsMessage2 target = (SmsMessage2) target0;
				effect = p.deleteMessage(target);
			} else {
				Event target = (Event) target0;
				effect = p.deleteThread(target);
			}
			break;
		default:
			break;
		}
		if (effect > 0) {
			sendResult(msg, getCmdType());
		} else if (effect == 0) {
			getDispatcher().sendError(msg, 0, p.getErrorMessage(0));
		} else {
			throw new UnsupportedOperationException("set nothing");
		}
	}

	@Override
	protected boolean isSupported(CommandType type) {
		return type == CommandType.sms || type == CommandType.thread;
	}

	@Override
	protected CommandType getCmdType() {
		return CommandType.sms;
	}

	@Override
	protected void handleQuery(Message2 msg) {
		if (msg.getType() == MessageType.chat) {
			startChatSync(msg);
			return;
		}
		SmsOperations p = getProvider();
		ArgsCommand cmd = (ArgsCommand) msg.getCommand();
		CommandArgs args = cmd.getArgs();
		if (args != null && args.getAction() == Action.length) {
			int len = p.countSms();
			sendCountResult(msg, getCmdType(), len);
			return;
		}
		String extra = cmd.getExtra();
		if (extra != null) {
			CutParam param = CutParam.parse(extra);
			if (param.getPageSize() > 0) {
				CutCallback callback = new CutCallback(this, msg, param);
				CommandType type = cmd.getTarget();

				switch (type) {
				case sms:
					Model target0 = cmd.getFirstTarget();
					if (target0 != null) {
						if (target0 instanceof Event) {
							p.syncMessages(callback, (Event) target0);
							return;
						} else if (target0 instanceof SmsMessage2) {
							SmsMessage2 s = (SmsMessage2) target0;
							if (s.type != null) {
								p.syncMessages(callback, Integer.parseInt(s.type));
								return;
							}
						}
					}
					p.syncMessages(callback, (Event) null);
					return;

				case thread:
					p.syncMessages(callback);
					return;

				default:
					break;
				}
			}
		} else {
			CommandType type = cmd.getTarget();
			switch (type) {
			case sms: {
				Model target0 = cmd.getFirstTarget();
				if (target0 != null) {
					if (target0 instanceof Event) {
						Event s = (Event) target0;
						if (s.address == null) {
							SmsMessage2[] back = p.queryMessagesByThread(s);
							if (args != null && args.getAction() == Action.all && s.getId() != null
									&& !"0".equals(s.getId())) {
								SmsMessage2[] smsIn = p.queryMessagesByThreadId(s.getId());
								if (back != null && smsIn.length > 0) {
									SmsMessage2[] smsAll = new SmsMessage2[back.length + smsIn.length];
									System.arraycopy(back, 0, smsAll, 0, back.length);
									System.arraycopy(smsIn, 0, smsAll, back.length,
											smsIn.length);
									back = smsAll;
								} else if (back == null) {
									back = smsIn;
								}
							}
							sendItemsResult(msg, getCmdType(), back);
							return;
						}
					} else if (target0 instanceof SmsMessage2) {
						SmsMessage2 s = (SmsMessage2) target0;
						if (s.type != null) {
							SmsMessage2[] back = p.queryMessages(Integer.parseInt(s.type));
							sendItemsResult(msg, getCmdType(), back);
							return;
						}
					}
				}
				SmsMessage2[] back = p.queryMessagesByThread((Event) null);
				sendItemsResult(msg, getCmdType(), back);

				return;
			}

			case thread: {
				Model target0 = cmd.getFirstTarget();
				if (target0 != null && target0 instanceof Event) {
					Event s = (Event) target0;
					s = p.getThreadInfo(s);
					if (s != null) {
						sendItemResult(msg, getCmdType(), s);
					} else {
						sendResult(msg, getCmdType());
					}

					return;
				}
				Event[] backs = p.getAllThreads();
				sendItemsResult(msg, getCmdType(), backs);
			}

				return;

			default:
				break;
			}
		}
		throw new RuntimeException("lose CutParam");
	}

	ArrayList pendingIds;

	protected void startChatSync(Message2 msg) {
		if (pendingIds == null) {
			pendingIds = new ArrayList();
		}
		TargetCommand cmd = (TargetCommand) msg.getCommand();
		SmsOperations p = getProvider();
		String[] dests = cmd.getName().split(",");
		SmsMessage2 target = (SmsMessage2) cmd.getModel();
		String sendid = msg.getId();
		pendingIds.add(sendid);
		int effect = 0;
		SendCallback callback = new SmsSendCallback(this, sendid);
		for (String dest : dests) {
			target.address = dest;
			if (p.sendSms(target, callback)) {
				effect++;
			}
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			if (!p.isDefaultSmsApp()) {
				(new PendingFetchThread(this, dests, target, p, sendid)).start();
			}
		}
	}
}
