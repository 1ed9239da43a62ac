package com.cydalin.mobilego.daemon.target.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One calendar's account name, type and display name. accountFlag is 1 when the account exists on
 * the device and 0 otherwise.
 */
class AccountInfo {

	final CalendarTarget owner;

	AccountInfo(CalendarTarget owner) {
		this.owner = owner;
	}

	public long id;
	public String accountName;
	public String accountType;
	public String name;
	public int accountFlag;

	public AccountInfo copy() {
		AccountInfo copy = new AccountInfo(this.owner);
		copy.id = this.id;
		copy.accountName = this.accountName;
		copy.accountType = this.accountType;
		copy.name = this.name;
		copy.accountFlag = this.accountFlag;
		return copy;
	}

	/**
	 * Returns false when any of the three string keys is missing; fields set before the failure
	 * keep their new values. A missing "account" defaults the flag to 1.
	 */
	public boolean parseJson(String json) {
		boolean parsed = true;
		try {
			JSONObject object = new JSONObject(json);
			this.accountName = object.getString("_sync_account");
			this.accountType = object.getString("_sync_account_type");
			this.name = object.getString("name");
			this.accountFlag = object.optInt("account", 1);
		} catch (JSONException e) {
			parsed = false;
		}

		return parsed;

	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public String toString() {
		// Writes the keys parseJson reads; returns null if building fails.
		try {
			JSONObject object = new JSONObject();
			object.put("_sync_account", this.accountName);
			object.put("_sync_account_type", this.accountType);
			object.put("name", this.name);
			object.put("account", this.accountFlag);
			return object.toString();
		} catch (JSONException e) {

		}
		return null;
	}
}
