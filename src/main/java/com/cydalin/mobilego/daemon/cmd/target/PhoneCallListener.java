package com.cydalin.mobilego.daemon.cmd.target;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cydalin.mobilego.daemon.cmd.command.Action;
import com.cydalin.mobilego.daemon.target.android.file.StringRecord;

class PhoneCallListener extends PhoneStateListener {
	final PhoneStateReceiver receiver;
	final Context context;
	PhoneCallListener(PhoneStateReceiver receiver,Context context) {
		this.receiver=receiver;
		this.context=context;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		Log.d("bin", "state="+state+"   number="+incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			StringRecord json = new StringRecord();
			json.setNumber(incomingNumber);

			String selection = CommonDataKinds.Phone.NUMBER + " = ?";
			String[] selectionArgs = new String[] { String.valueOf(incomingNumber) };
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

				json.setName(name);
				json.setLastName(contactId);
			}
			idNameCursor.close();
			receiver.owner.getDispatcher().sendNotify(Action.remove, CommandType.calllog,json,  null);
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			StringRecord json2 = new StringRecord();
			json2.setNumber(incomingNumber);
			selection = CommonDataKinds.Phone.NUMBER + " = ?";
			selectionArgs = new String[] { String.valueOf(incomingNumber) };
			projection = new String[] {
					CommonDataKinds.Phone.DISPLAY_NAME,
					CommonDataKinds.Phone.CONTACT_ID };
			idNameCursor = context.getContentResolver().query(
					CommonDataKinds.Phone.CONTENT_URI, projection, selection,
					selectionArgs, null);
			name = null;
			contactId = null;
			if (idNameCursor != null && idNameCursor.moveToFirst()) {
				name = idNameCursor.getString(0);
				contactId = idNameCursor.getString(1);
				json2.setName(name);
				json2.setLastName(contactId);

			}
			idNameCursor.close();
			receiver.owner.getDispatcher().sendNotify(Action.added, CommandType.calllog,json2, null);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			StringRecord  js = new StringRecord();
			js.setNumber(incomingNumber);
			selection = CommonDataKinds.Phone.NUMBER + " = ?";
			selectionArgs = new String[] { String.valueOf(incomingNumber) };
			projection = new String[] {
					CommonDataKinds.Phone.DISPLAY_NAME,
					CommonDataKinds.Phone.CONTACT_ID };
			idNameCursor = context.getContentResolver().query(
					CommonDataKinds.Phone.CONTENT_URI, projection, selection,
					selectionArgs, null);
			name = null;
			contactId = null;
			if (idNameCursor != null && idNameCursor.moveToFirst()) {
				name = idNameCursor.getString(0);
				contactId = idNameCursor.getString(1);
				js.setName(name);
				js.setLastName(contactId);

			}
			idNameCursor.close();
			receiver.owner.getDispatcher().sendNotify(Action.answering, CommandType.calllog,js, null);
			break;
		default:
			break;
		}

		super.onCallStateChanged(state, incomingNumber);
	}

}
