package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.target.Event;
import com.cydalin.mobilego.daemon.target.SmsMessage2;
import com.cydalin.mobilego.daemon.target.SmsOperations;

class SmsSaveTask implements Runnable {
	final SmsReceiver receiver;

	SmsSaveTask(SmsReceiver receiver) {
		this.receiver = receiver;
	}

	SmsMessage2[] messages;
	Context context;

	@Override
	public void run() {
		SmsOperations p = receiver.owner.getProvider();

		// joins the parts of a multipart message into the last part
		SmsMessage2 result0 = null;
		String content = "";
		for (SmsMessage2 m : messages) {
			result0 = m;
			content += result0.body;
		}
		result0.body = content;
		SmsMessage2 result = null;
		for (int i = 0; i < 5; i++) {
			try {
				result = p.findUnreadMessage(result0);
				if (result == null) {
					Thread.sleep(1000);
					result = p.findUnreadMessageByDate(result0);
					continue;
				}
				Event thread = new Event();
				thread.setId(result.threadId);
				thread = p.getThreadInfo(thread);
				String selection = CommonDataKinds.Phone.NUMBER + " = ?";
				String[] selectionArgs = new String[] { String.valueOf(thread.address) };
				String[] projection = new String[] {
						CommonDataKinds.Phone.DISPLAY_NAME,
						CommonDataKinds.Phone.CONTACT_ID };
				Cursor idNameCursor = context.getContentResolver().query(
						CommonDataKinds.Phone.CONTENT_URI, projection, selection,
						selectionArgs, null);
				String name = null;
				String contactId = null;
				if (idNameCursor != null && idNameCursor.moveToFirst()) {
					name = idNameCursor.getString(0);
					contactId = idNameCursor.getString(1);

					result.displayName = name;
					result.contactId = contactId;
				}
				idNameCursor.close();

				if (result != null) {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (result == null) {
			if (result0.getValue() != null) {
				result0.setValue(result0.getValue());
			} else {
				result0.setValue(String.valueOf(-1));
			}
			String rowId = p.getThreadIdByAddress(result0.address);

			if (rowId != null && result0.threadId == null) {
				result0.threadId = rowId;
				result0.date = String.valueOf(System.currentTimeMillis());
			}
			result = result0;
		}
		receiver.owner.getDispatcher().sendNotify(Action.added, receiver.owner.getCmdType(),  result, null);
	}

}
