package com.cydalin.mobilego.daemon.target.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.cydalin.mobilego.daemon.target.DataItem;
import com.cydalin.mobilego.daemon.target.DataMember;
import com.cydalin.mobilego.daemon.target.DataType;

import java.util.HashMap;

/**
 * Calendar插件
 * 
 */
class CalendarTarget extends ContentTarget {
	public CalendarTarget(CalendarDataAccess provider) {
		super(provider);
	}

	private final String accountTypeTag = "account";
	private final String localAccountName = "local";

	final Uri calendarsUri = Uri.parse("content://"
			+ CalendarDataAccess.calendarAuthority + "/calendars");
	final Uri eventsUri = Uri.parse("content://"
			+ CalendarDataAccess.calendarAuthority + "/events");
	final Uri remindersUri = Uri.parse("content://"
			+ CalendarDataAccess.calendarAuthority + "/reminders");

	private final String[] calendarColumns = new String[] { "_id",
			"_sync_account", "_sync_account_type", "name" };
	/**
	 * Only calendars with selected=1 are considered, both for lookups by account and when choosing
	 * a default.
	 */
	private final String selectedCalendarSelection = "selected=1";

	private AccountInfo defaultAccount;
	/**
	 * Maps an incoming calendar id string to the local id it resolved to, so each source calendar
	 * is looked up once per target instance.
	 */
	private HashMap calendarIdMap;

	/**
	 * The literal "local" skips the account lookup and goes straight to the default calendar.
	 * Otherwise the JSON names account, type and calendar name, and a match returns its id. With
	 * no match, the default is used only when the JSON flags the calendar as not on a device
	 * account (account 0). If the JSON does not parse, null is returned.
	 */
	final Long findCalendarId(Uri uri, String accountJson) {
		AccountInfo info;

		Long calendarId = null;
		boolean useDefault = false;
		if (!(this.localAccountName.equals(accountJson))) {
			info = new AccountInfo(this);

			if (info.parseJson(accountJson)) {
				String selection = "selected=1 AND _sync_account=? AND _sync_account_type=? AND name=? ";
				String[] selectionArgs = new String[3];
				selectionArgs[0] = info.accountName;
				selectionArgs[1] = info.accountType;
				selectionArgs[2] = info.name;

				String[] projection = new String[1];
				projection[0] = "_id";
				Cursor cursor = this.provider.contentResolver.query(uri, projection, selection, selectionArgs, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						calendarId = Long.valueOf(cursor.getLong(0));
						useDefault = false;
					} else {
						// 未找到且该日历不属于设备账号时，改用默认日历
						useDefault = info.accountFlag == 0;
					}

					cursor.close();
				}
			}

			// Returns the match, or null when falling back to the default is not allowed.
			if (calendarId != null || !useDefault) {
				return calendarId;
			}
		}

		// May still be null when every selected calendar belongs to a device account.
		info = findDefaultAccount(uri);
		if (info != null) {
			calendarId = Long.valueOf(info.id);
		}

		return calendarId;
	}

	/**
	 * Maps each selected calendar's id to its AccountInfo JSON, with flag 1 when account and type
	 * match a device account. The first unmatched calendar in _id order becomes the default if
	 * none is set yet. Returns null when there is no cursor or no row.
	 */
	private HashMap loadAccountMap(Uri uri) {
		Cursor cursor = null;
		HashMap map = null;
		Account[] accounts = AccountManager.get(
				this.provider.context).getAccounts();
		cursor = this.provider.contentResolver.query(uri, calendarColumns,
				selectedCalendarSelection, null, "_id");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int count = cursor.getCount();
				map = new HashMap(count);
				// One instance is reused for every row. toString() snapshots it into the map, and
				// the default takes a copy so later rows cannot overwrite it.
				AccountInfo info = new AccountInfo(this);
				do {
					info.id = cursor.getLong(0);
					info.accountName = cursor.getString(1);
					info.accountType = cursor.getString(2);
					info.name = cursor.getString(3);
					info.accountFlag = 0;
					for (Account account : accounts) {
						if (account.name.equals(info.accountName) && account.type.equals(info.accountType)) {
							info.accountFlag = 1;
							break;
						}
					}

					map.put(Long.valueOf(info.id), info.toString());
					if (info.accountFlag == 0 && this.defaultAccount == null) {
						this.defaultAccount = info.copy();
					}

				} while (cursor.moveToNext());

			}

			cursor.close();
		}

		return map;

	}

	/**
	 * 查找第一个不属于设备账号的已选日历，作为默认日历
	 */
	private AccountInfo findDefaultAccount(Uri uri) {
		// The result is cached once found; when no selected calendar qualifies, the query runs
		// again on the next call.
		if (this.defaultAccount == null) {
			Account[] accounts = AccountManager.get(
					this.provider.context).getAccounts();
			Cursor cursor = this.provider.contentResolver.query(uri,
					this.calendarColumns, this.selectedCalendarSelection,
					null, "_id");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					AccountInfo info = new AccountInfo(this);
					do {
						info.accountName = cursor.getString(1);
						info.accountType = cursor.getString(2);
						boolean hasAccount = false;
						for (Account account : accounts) {
							if (account.name.equals(info.accountName) && account.type.equals(info.accountType)) {
								hasAccount = true;
								break;
							}
						}

						if (!hasAccount) {
							info.id = cursor.getLong(0);
							info.name = cursor.getString(3);
							// The loop ends here, so the instance is stored without a copy; its
							// accountFlag stays 0.
							this.defaultAccount = info;
							break;
						}
					} while (cursor.moveToNext());
				}

				cursor.close();
			}
		}

		return this.defaultAccount;
	}

	/**
	 * 获取指定类型的内容uri（Uri）
	 * 支持：calander（日历）,event（事件）,reminder（提醒事项）
	 */
	@Override
	protected Uri getContentUri(DataType kind) {
		Uri contentUri;
		switch (kind) {
			case calander:
				contentUri = this.calendarsUri;
				break;
			case event:
				contentUri = this.eventsUri;
				break;
			case reminder:
				contentUri = this.remindersUri;
				break;
			// Any other kind has no calendar URI; callers get null.
			default:
				contentUri = null;
				break;
		}
		return contentUri;
	}

	/**
	 * 为事件填入本地日历id（按原日历id缓存映射结果），为提醒填入所属事件id
	 */
	@Override
	protected void prepareValues(DataItem item, ContentValues values, Long parentId) {
		try {
			switch (item.type) {
				case event: {
					DataMember member = (DataMember) item;
					// Only events carrying account JSON are remapped; others keep the calendar id
					// they already have.
					if (member.accountType != null) {
						Long cachedId;
						// A source calendar id seen before reuses its resolved local id without
						// another query.
						if (member.calendarId != null && this.calendarIdMap != null
								&& (cachedId = (Long) this.calendarIdMap.get(member.calendarId)) != null) {
							member.calendarId = String.valueOf(cachedId);
						} else {
							// accountType holds the account JSON, or "local", that findCalendarId
							// parses.
							Long foundId = this.findCalendarId(this.getContentUri(DataType.calander),
									member.accountType);
							if (foundId == null) {
								// This checked exception is rethrown unchecked below, so the
								// overriding method needs no throws clause.
								throw new Exception("Calendar is not find.");
							}

							if (this.calendarIdMap == null) {
								this.calendarIdMap = new HashMap();
							}

							// Keyed by the original id, before it is replaced below.
							this.calendarIdMap.put(member.calendarId, foundId);
							String idText = String.valueOf(foundId);
							if (!(idText.equals(member.calendarId))) {
								member.calendarId = idText;
							}
						}
					}

					if (member.calendarId != null) {
						values.put("calendar_id", member.calendarId);
					}
					break;
				}
				case reminder:
					if (parentId != null) {
						values.put("event_id", parentId);
					}
					break;
				default:
					break;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// 不声明受检异常地重新抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so the original throwable propagates unwrapped; the return type only
		// lets callers write throw.
		throw (T) thrown;
	}
}
