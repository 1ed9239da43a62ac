/*
 * Reads, writes, counts and deletes SMS and MMS rows through the content resolver inherited from
 * CalendarDataAccess, and converts between cursor rows and the SmsMessage2, Event and MmsPart
 * models. The generic Model entry points cast and hand off to typed overloads. Bulk listing and
 * sync pass a query task (SmsQueryHelper, SmsQueryTask, ThreadQueryTask or SmsSyncTask) to the
 * base class's queryPaged or queryAll. An MMS insert writes the message row first, then its
 * address rows and parts keyed by the new row id; a part's data path is set by a second update
 * once the part row exists. Sending stores a sent-box row before the text goes to SmsManager.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.provider.Telephony.Threads;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.ChangeType;
import com.cydalin.mobilego.daemon.target.Event;
import com.cydalin.mobilego.daemon.target.MmsHeaders;
import com.cydalin.mobilego.daemon.target.MmsPart;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.SendCallback;
import com.cydalin.mobilego.daemon.target.SmsMessage2;
import com.cydalin.mobilego.daemon.target.SmsOperations;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lint's API-level warnings are suppressed for the whole class, so calls such as the Telephony
 * contract and the KitKat-only default-app path compile without per-call annotations.
 */
@SuppressLint("NewApi")
public class SmsProvider extends CalendarDataAccess implements SmsOperations {
    /**
     * readMessage reads these columns by position 0 to 9, so reordering or inserting a name here
     * shifts every field it fills; the find methods and queryMessage all query with this
     * projection for that reason.
     */
    final String[] smsProjection = new String[] {"_id", "type", "thread_id", "address", "person", "date", "read", "body", "locked", "subject"};
    final String[] contactProjection = {"raw_contact_id", "display_name", "data1", "data2", "data3"};
    List listedThreadIds = null;
    /**
     * Base MMS table uri, used for thread-scoped MMS queries, counting, the size sum, deleteAll
     * and new MMS inserts.
     */
    private Uri mmsUri = Uri.parse("content://mms");
    private Uri mmsPartUri = Uri.parse("content://mms/part");
    /**
     * insertSenderAddress stores this as the FROM address, and getAddressByMessageId skips a FROM
     * row with it, so the address lookup returns the recipient instead.
     */
    private static final String INSERT_ADDRESS_TOKEN_STR = "insert-address-token";

    public SmsProvider(Context context) {
        super(context);
    }

    /**
     * Each Model overload casts and delegates, so a Model of any other subtype throws
     * ClassCastException here.
     */
    @Override
    public int insertMessage(Model message) {
        return insertMessage((SmsMessage2)message);
    }

    @Override
    public int deleteMessage(Model message) {
        return deleteMessage((SmsMessage2)message);
    }

    @Override
    public int updateMessage(Model message) {
        return updateMessage((SmsMessage2)message);
    }

    /**
     * The array cast depends on the array's runtime type: a Model[] whose elements are all
     * SmsMessage2 still throws unless it was created as SmsMessage2[].
     */
    @Override
    public int insertMessages(Model[] messages) {
        return insertMessages((SmsMessage2[])messages);
    }

    /**
     * Matches only inbox rows (type 1) that are unread, with exactly this address and body; with
     * date DESC only the newest such row is returned, and null when none matches.
     */
    @Override
    public SmsMessage2 findUnreadMessage(SmsMessage2 message) {
        SmsMessage2 sms = null;
        String[] args = {message.address,message.body};

        Cursor cursor = contentResolver.query(Sms.CONTENT_URI,
                smsProjection, "address =? and TYPE =1 and read=0 and body =?", args, "date DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sms = readMessage(cursor);
            }
            cursor.close();
        }
        return sms;
    }

    /**
     * The date is bound as a string and compared for equality, so message.date must hold the exact
     * stored millisecond value, e.g. "1400000000000"; a rounded or reformatted date finds nothing.
     */
    @Override
    public SmsMessage2 findUnreadMessageByDate(SmsMessage2 message) {
        SmsMessage2 sms = null;
        String[] args = {message.address,message.date};

        Cursor cursor = contentResolver.query(Sms.CONTENT_URI,
                smsProjection, "address =? and TYPE =1 and read=0 and date =?", args, "date DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sms = readMessage(cursor);
            }
            cursor.close();
        }
        return sms;
    }

    /**
     * Unlike the unread lookups, this returns the caller's own message unchanged when no sent row
     * (type 2) matches, so a non-null result does not mean a row was found.
     */
    @Override
    public SmsMessage2 findSentByAddressAndBody(SmsMessage2 message) {
        String[] args = {message.address,message.body};
        Cursor cursor = contentResolver.query(Sms.CONTENT_URI,
                smsProjection, "address =? and TYPE =2 and body =?", args, "date DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                message = readMessage(cursor);
            }
            cursor.close();
        }
        return message;
    }

    /**
     * An empty store returns 1 so that deleting nothing still counts as success. Otherwise the
     * result is SMS rows plus MMS rows removed, e.g. 5 and 2 give 7; the removed part rows are not
     * counted. countSms also counts HTC drafts.
     */
    @Override
    public int deleteAll() {
        int count = this.countSms() + this.countMms();
        if (count == 0) {
            return 1;
        }
        count = contentResolver.delete(Sms.CONTENT_URI, null, null);
        count += contentResolver.delete(mmsUri, null, null);
        contentResolver.delete(mmsPartUri, null, null);
        return count;
    }

    /**
     * A null thread or null id deletes nothing and returns 0. Thread id "0" selects drafts instead
     * of a real thread.
     */
    @Override
    public int deleteThread(Event thread) {
        Uri uri = Sms.CONTENT_URI;
        String selection = null;
        String[] selectionArgs = null;
        int result = 0;
        if (thread != null && thread.getId() != null) {
            if (!thread.getId().equals("0")) {
                selection = "thread_id=?";
                selectionArgs = new String[] {thread.getId()};
                // Locked messages survive unless thread.locked parses to a non-zero number; a locked
                // value that is not a number throws here.
                if (thread.locked == null || Integer.parseInt(thread.locked) == 0) {
                    // keep locked messages
                    selection += " AND locked<>1";
                }
                result = contentResolver.delete(uri, selection, selectionArgs);
            } else {
                // drafts have no thread id
                String manufacturer = android.os.Build.MANUFACTURER;
                int sdkInt = android.os.Build.VERSION.SDK_INT;
                // On HTC with an SDK newer than ECLAIR_MR1, drafts live under the separate draft
                // uri, so every row there is deleted with no selection; on other devices, only SMS
                // rows with no thread id are deleted.
                if (manufacturer.equalsIgnoreCase("HTC") && sdkInt > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
                    uri = Sms.Draft.CONTENT_URI;
                    selection = null;
                } else {
                    selection = "thread_id is null";
                }
                result = contentResolver.delete(uri, selection, null);
            }
        }
        if (uri != null) {
            if (ContentUris.parseId(uri) == 0) {
                result = 0;
            }
        }

        return result;
    }

    /**
     * The caller must already have moved the cursor to a row, and the cursor must use
     * smsProjection's column order. A null type makes the row unusable and yields null, so callers
     * must handle a null result.
     */
    SmsMessage2 readMessage(Cursor cursor) {
        SmsMessage2 message = new SmsMessage2();

        message.setRowId(cursor.getLong(0));
        // rows without a message type are skipped
        message.type = cursor.getString(1);
        if (message.type == null) {
            return null;
        }

        message.threadId = cursor.getString(2);
        message.address  = cursor.getString(3);
        // Only rows without their own address pay for this extra thread query. getThreadInfo also
        // reassigns contentResolver; if the thread is not found, the address stays null.
        if (message.address == null) {
            // no address on the message: take it from its thread
            Event thread = new Event();
            thread.setId(message.threadId);
            thread = getThreadInfo(thread); //populates address field
            if (thread != null) {
                message.address = thread.address;
            }
        }
        message.person   = cursor.getString(4);
        message.date     = cursor.getString(5);
        message.read     = cursor.getString(6);
        message.body     = cursor.getString(7);
        message.locked   = cursor.getString(8);
        message.subject  = cursor.getString(9);
        return message;
    }

    /**
     * insertMessage and updateMessage share this mapping, so both write the same column set, with
     * every field routed through putIfPresent; type "0" is rewritten to "1" before it is stored.
     */
    private void putMessageValues(SmsMessage2 message, ContentValues values) {
        if (message.type!=null && message.type.equals("0")) {
            putIfPresent(values, Sms.TYPE, "1"); // type 0 is stored as inbox
        } else {
            putIfPresent(values, Sms.TYPE, message.type);
        }
        putIfPresent(values, Sms.READ, message.read);
        putIfPresent(values, Sms.ADDRESS, message.address);
        putIfPresent(values, Sms.BODY, message.body);
        putIfPresent(values, Sms.THREAD_ID, message.threadId);
        putIfPresent(values, Sms.PERSON, message.person);
        putIfPresent(values, Sms.DATE, message.date);
        putIfPresent(values, Sms.LOCKED, message.locked);
        putIfPresent(values, Sms.SUBJECT,message.subject);
    }

    /**
     * The row's folder comes from the Sent uri itself, so only address, body and read are
     * supplied. The return is null when the provider refuses the insert, and sendSms then stops.
     */
    private Uri insertSentSms(String address, String body) {
        ContentValues values = new ContentValues();

        values.put("address", address);
        values.put("body", body);
        // stored as already read
        values.put("read", 1);

        Uri uri = null;
        uri = contentResolver.insert(Sms.Sent.CONTENT_URI, values);

        return uri;
    }

    /**
     * Thread-level sync prefers SmsQueryHelper's cursors and closes them after paging only when
     * they opened. If openCursors returns false, SmsSyncTask pages the same Event results instead.
     */
    @Override
    public void syncMessages(AppListCallback callback) {
        contentResolver = context.getContentResolver();
        SmsQueryHelper queryTask = new SmsQueryHelper(this);
        if (queryTask.openCursors()) {
            queryPaged(callback, queryTask, new Event[0]);
            queryTask.closeCursors();
        } else {
            queryPaged(callback, new SmsSyncTask(this), new Event[0]);
        }
    }

    /**
     * Pages SmsMessage2 results limited to one message box, for example 1 for inbox or 2 for sent,
     * through SmsQueryTask.folderType.
     */
    @Override
    public void syncMessages(AppListCallback callback, int type) {
        contentResolver = context.getContentResolver();
        SmsQueryTask queryTask = new SmsQueryTask(this);
        queryTask.folderType = type;
        queryPaged(callback, queryTask, new SmsMessage2[0]);
    }

    /**
     * Pages only the messages of the given thread, because the task's threadFilter is set to the
     * event.
     */
    @Override
    public void syncMessages(AppListCallback callback, Event event) {
        contentResolver = context.getContentResolver();
        SmsQueryTask queryTask = new SmsQueryTask(this);
        queryTask.threadFilter = event;
        queryPaged(callback, queryTask, new SmsMessage2[0]);
    }

    /**
     * Looks only at SMS rows whose address matches the number exactly, and returns the thread_id
     * of whichever row the provider lists first; returns null when none match or the cursor is
     * null.
     */
    @Override
    public String getThreadIdByAddress(String number) {
        String threadId = null;
        Cursor cursor = null;
        String selection = "address = ? ";
        String[] args = {number};
        String columns[] = {"thread_id"};
        cursor = contentResolver.query(Sms.CONTENT_URI, columns, selection, args, null);

        if (cursor != null) {
            // Only the first matching row's thread_id is used.
            cursor.moveToFirst();
            // moveToFirst's result is ignored, so this count check is what guards getString
            // against an empty cursor.
            if (cursor.getCount() > 0) {
                threadId = cursor.getString(0);
            }
            cursor.close();
        }

        return threadId;
    }

    /**
     * @param event - event.threadId must be set before calling this method.
     */
    @Override
    public Event getThreadInfo(Event event) {
        contentResolver = context.getContentResolver();
        Event result = null;

        // The "simple" query parameter asks the conversations provider for its plain thread
        // listing, which exposes the thread columns in the projection below.
        Uri uri = Threads.CONTENT_URI;
        uri = uri.buildUpon().appendQueryParameter("simple", "true").build();
        String[] projection = new String[] {
                Threads._ID,
                Threads.MESSAGE_COUNT,
                Threads.SNIPPET,
                Threads.DATE,
                Threads.RECIPIENT_IDS,
                Threads.READ,
                Threads.SNIPPET_CHARSET
        };
        // Selects the single thread whose _id equals event.getId(); when no row matches, the
        // method returns null and no helper is built.
        Cursor cursor = contentResolver.query(uri, projection, Threads._ID + " = ?", new String[] {event.getId()}, null);
        // The thread row is read through SmsQueryHelper; openCursors is called first, and its
        // result is ignored.
        if (cursor!=null && cursor.getCount()!=0) {
            cursor.moveToFirst();
            SmsQueryHelper helper = new SmsQueryHelper(this);
            helper.openCursors();
            result = helper.mapThread(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Counts SMS rows only, not MMS, for the exact thread id; a null cursor gives 0.
     */
    public int countMessagesByThread(String threadId) {
        int count = 0;

        Cursor cursor = null;
        String selection = "thread_id = ? ";
        String[] args = {threadId};
        cursor = contentResolver.query(Sms.CONTENT_URI, null, selection, args, null);
        if (cursor == null) {
            count = 0;
        } else {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    @Override
    public SmsMessage2[] queryMessagesByThreadId(String threadId) {
        List<SmsMessage2> smsList = new ArrayList<SmsMessage2>();
        Cursor cursor = null;
        String selection = "thread_id = ? ";
        String[] args = {threadId};
        cursor = contentResolver.query(mmsUri, null, selection, args, null);
        if (cursor == null) {
            return smsList.toArray(new SmsMessage2[0]);
        }
        if (cursor.getCount() > 0) {
            SmsMessage2 sms = null;
            String id;
            while (cursor.moveToNext()) {
            	sms = new SmsMessage2();
            	// _id is read as text and parsed; the same string then keys the address and part
            	// lookups.
            	id = cursor.getString(cursor.getColumnIndex("_id"));
            	sms.setRowId(Long.parseLong(id));
            	sms.threadId = cursor.getString(cursor.getColumnIndex("thread_id"));
            	sms.date   = cursor.getString(cursor.getColumnIndex("date"));
            	sms.read   = cursor.getString(cursor.getColumnIndex("read"));
            	sms.type  = cursor.getString(cursor.getColumnIndex("msg_box"));
                sms.locked  = cursor.getString(cursor.getColumnIndex("locked"));
            	sms.address = getAddressByMessageId(id);

            	MmsHeaders headers = new MmsHeaders();
            	headers.expiry = cursor.getString(cursor.getColumnIndex("exp"));
            	headers.contentType = cursor.getString(cursor.getColumnIndex("ct_t"));
            	headers.messageClass = cursor.getString(cursor.getColumnIndex("m_cls"));
            	headers.messageType = cursor.getString(cursor.getColumnIndex("m_type"));
            	headers.version = cursor.getString(cursor.getColumnIndex("v"));
            	headers.messageSize  = cursor.getString(cursor.getColumnIndex("m_size"));
            	headers.priority = cursor.getString(cursor.getColumnIndex("pri"));
            	headers.readReport = cursor.getString(cursor.getColumnIndex("rr"));
            	headers.deliveryReport  = cursor.getString(cursor.getColumnIndex("d_rpt"));
            	headers.seen = cursor.getString(cursor.getColumnIndex("seen"));
            	headers.subjectCharset = cursor.getString(cursor.getColumnIndex("sub_cs"));
            	// these models already store the subject decoded
            	if(android.os.Build.MODEL.equalsIgnoreCase("SCH-I545") || 
						android.os.Build.MODEL.equalsIgnoreCase("HTC_M8x")){
            	    headers.subject = cursor.getString(cursor.getColumnIndex("sub"));
                } else {
					String subject = cursor.getString(cursor.getColumnIndex("sub"));
	            	if(subject != null) {
	                	try {
							// The stored subject's characters are turned back into bytes
							// one-to-one through ISO-8859-1 and read as UTF-8. For example, the
							// two characters "Ã©" (bytes C3 A9) become "é". Every Java platform
							// supports both charsets, so the subject is only left null when the
							// column itself is null.
							headers.subject = new String(subject.getBytes("iso-8859-1"), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
	                }
				}
            	// Headers and parts are attached to each message so that insertMms can write the
            	// same fields back when the message is restored.
            	sms.pdu = headers;
            	sms.parts = queryParts(id);
            	smsList.add(sms);
            }
        }

        // A null cursor returns an empty array early, so every other path reaches this close.
        cursor.close();
        SmsMessage2[] resultArray = new SmsMessage2[smsList.size()];
        smsList.toArray(resultArray );
        return resultArray;
    }

    /**
     * Returns the first address row for the MMS that is not the FROM placeholder, in the
     * provider's row order, or null when there is none. A FROM row with a real address is not
     * skipped, so it is returned if it comes first.
     */
    public String getAddressByMessageId(String messageId) {
    	String result = null;

    	// skip the placeholder sender entry and take the first real address
    	Cursor cursor = null;
    	String selection = "msg_id = ? ";
    	String[] args = {messageId};
    	Uri uri = Uri.parse("content://mms/" + messageId + "/addr/");
    	cursor = contentResolver.query(uri, null, selection, args, null);
    	if (cursor != null) {
    		while (cursor.moveToNext()) {
    			String type = cursor.getString(cursor.getColumnIndex("type"));
    			String current = cursor.getString(cursor.getColumnIndex("address"));
    			if (type.equals("137") && current.equalsIgnoreCase(INSERT_ADDRESS_TOKEN_STR)) {
    				continue;
    			} else {
    				result = current;
    				break;
    			}
    		}
    		cursor.close();
    	}

    	return result;
    }

    /**
     * Recipients are split on ";", empty pieces are dropped and the set removes duplicates:
     * "123;;456;123" gives {123, 456}. The platform then returns the existing thread for that set
     * or creates one.
     */
    @Override
    public String getThreadId(String addr) {
    	String[] arr = addr.split(";");
    	Set<String> recipients = new HashSet<String>();
    	for(String a : arr){
    		if(!TextUtils.isEmpty(a))
    			recipients.add(a);
    	}
    	long threadId = Threads.getOrCreateThreadId(context, recipients);
    	Log.d("SmsDebug", "str="+addr+" threadid="+threadId);
    	return String.valueOf(threadId);
    }

    /**
     * Collects every part row whose mid equals the message id, in the provider's order; a null
     * cursor or no rows gives an empty list.
     */
    public List queryParts(String messageId) {
    	ArrayList<MmsPart> parts = new ArrayList<MmsPart>();

    	Cursor cursor = null;
    	String selection = "mid = ? ";
    	String[] args = {messageId};
    	cursor = contentResolver.query(mmsPartUri, null, selection, args, null);
		if (cursor == null) {
			return parts;
		}
		if (cursor.getCount() > 0) {
			MmsPart part = null;
			while (cursor.moveToNext()) {
				part = new MmsPart();
				part.id = cursor.getString(cursor.getColumnIndex("_id"));
				part.contentType = cursor.getString(cursor.getColumnIndex("ct"));
				part.name = cursor.getString(cursor.getColumnIndex("name"));
				part.text = cursor.getString(cursor.getColumnIndex("text"));
				part.dataPath = cursor.getString(cursor.getColumnIndex("_data"));
				part.fileName  = cursor.getString(cursor.getColumnIndex("fn"));
				part.contentId = cursor.getString(cursor.getColumnIndex("cid"));
				part.contentLocation = cursor.getString(cursor.getColumnIndex("cl"));
				part.charset = cursor.getString(cursor.getColumnIndex("chset"));

				parts.add(part);
			}
		}

    	cursor.close();

    	return parts;
    }

    /**
     * The projection is an aggregate expression, so the provider returns one row holding the
     * summed m_size of all MMS rows; a null cursor leaves the total at 0.
     */
    @Override
    public long getMmsTotalSize() {
    	long totalSize = 0;
    	Cursor cursor = null;
    	cursor = contentResolver.query(mmsUri, new String[] {"sum(m_size) as total"}, null, null, null);
    	if (cursor != null) {
    		cursor.moveToFirst();
    		totalSize = cursor.getLong(0);
    		cursor.close();
    	}

    	return totalSize;
    }

    /**
     * Counts every MMS row through a small projection, since only the row count is needed.
     */
    @Override
    public int countMms() {
        int count = 0;
        String[] columns = {"_id", "thread_id"};
        Cursor cursor = null;
        cursor = contentResolver.query(mmsUri, columns, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * The base count covers Sms.CONTENT_URI, and drafts are added on top only for HTC with an SDK
     * newer than ECLAIR_MR1.
     */
    @Override
    public int countSms() {
        int count = 0;

        Cursor cursor = null;
        String[] columns = {"_id", "thread_id"};
        cursor = contentResolver.query(Sms.CONTENT_URI, columns, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        // on HTC, drafts are counted from the separate draft uri
        String manufacturer = android.os.Build.MANUFACTURER;
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        if (manufacturer.equalsIgnoreCase("HTC") && sdkInt > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            cursor = contentResolver.query(Sms.Draft.CONTENT_URI, columns, null, null, null);
            if (cursor != null) {
                count += cursor.getCount();
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Same filter as the paged folder sync, but queryAll returns every match at once as an array.
     */
    @Override
    public SmsMessage2[] queryMessages(int messageType) {
        contentResolver = context.getContentResolver();
        SmsQueryTask queryTask = new SmsQueryTask(this);
        queryTask.folderType = messageType;
        return (SmsMessage2[]) queryAll(queryTask, new SmsMessage2[0]);

    }

    @Override
    public SmsMessage2[] queryMessagesByThread(Event event) {
        contentResolver = context.getContentResolver();
        SmsQueryTask queryTask = new SmsQueryTask(this);
        queryTask.threadFilter = event;
        return (SmsMessage2[]) queryAll(queryTask, new SmsMessage2[0]);
    }

    public int insertMessages(SmsMessage2[] messages) {

        return 0;
    }

    /**
     * One SmsMessage2 is built for each PDU in the received broadcast, so a multipart text yields
     * several entries here. The date is the PDU timestamp in milliseconds, as a string.
     */
    @Override
    public SmsMessage2[] getMessagesFromIntent(Intent intent) {
        SmsMessage[] smsMsgs = Sms.Intents.getMessagesFromIntent(intent);
        SmsMessage2[] messages = new SmsMessage2[smsMsgs.length];
        SmsMessage smsMessage = null;

        for (int i = 0; i < smsMsgs.length; i++) {
            smsMessage = smsMsgs[i];
            SmsMessage2 message = new SmsMessage2();
            message.address = smsMessage.getOriginatingAddress();
            message.body = smsMessage.getMessageBody();
            message.date = String.valueOf(smsMessage.getTimestampMillis());
            // Read, type and locked are filled in only on KitKat or later when this app is the
            // default SMS app; otherwise they stay null.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (isDefaultSmsApp())) {
                message.read = "0";
                message.type = "1";
                message.locked = "0";
            }
            messages[i] = message;
        }
        return messages;
    }

    /**
     * The message id goes into the insert uri, and part.id is taken from the uri the provider
     * returns. The data path is written afterwards by updatePartData, which needs that id.
     * Exceptions are logged, and the part is returned even if its id is still null.
     */
    public MmsPart insertPart(MmsPart part, String mid) {
    	ContentValues values = new ContentValues();
        putIfPresent(values, Mms.Part.MSG_ID, part.contentType);
    	putIfPresent(values, Mms.Part.CONTENT_TYPE, part.contentType);
        putIfPresent(values, Mms.Part.NAME, part.name);
        putIfPresent(values, Mms.Part.TEXT, part.text);
        putIfPresent(values, Mms.Part.CONTENT_ID, part.contentId);
        putIfPresent(values, Mms.Part.FILENAME, part.fileName);
        putIfPresent(values, Mms.Part.CONTENT_LOCATION, part.contentLocation);
        putIfPresent(values, Mms.Part.CHARSET, part.charset);
        Uri uri = null;
        try {
            if (values.size()>0) {
                uri = contentResolver.insert(Uri.parse("content://mms/" + mid + "/part"), values);
                if (uri != null) {
                    long partId = ContentUris.parseId(uri);
                    part.id = String.valueOf(partId);
                    if (part.dataPath!=null)
                        updatePartData(part);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobileGoLog.verbose("SMSManager:insert, exception:" + e.toString());
        }
    	return part;
    }

    /**
     * Does nothing without both an id and a data path. The id is parsed outside the try, so a
     * non-numeric id throws to the caller.
     */
    public void updatePartData(MmsPart part) {
        if(part.id == null) {
            return;
        }
        if (part.dataPath==null) {
            return;
        }
        long partId = Long.parseLong(part.id);
        ContentValues values = new ContentValues();
        putIfPresent(values, Mms.Part._DATA, part.dataPath);
        if (values.size()>0) {
            try {
                Uri uri = ContentUris.withAppendedId(Uri.parse("content://mms//part"), partId);
                contentResolver.update(uri, values, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one address row under the message's addr uri; the returned uri is parsed but its id
     * is not used.
     */
    public void insertRecipient(String messageId, String address) {
        /*
         * recipient row, type 151 : TO
         */
        ContentValues values = new ContentValues();
        putIfPresent(values, Mms.Addr.MSG_ID, messageId);
        putIfPresent(values, Mms.Addr.ADDRESS, address);
        putIfPresent(values, Mms.Addr.TYPE, "151");
        Uri uri = null;
        try {
            if (values.size()>0) {
                uri = contentResolver.insert(Uri.parse("content://mms/" + messageId + "/addr"), values);
                if (uri != null) {
                    ContentUris.parseId(uri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobileGoLog.verbose("SMSManager:insert, exception:" + e.toString());
        }

    }

    /**
     * The address column always gets the placeholder token, whatever sender is passed, which is
     * the row getAddressByMessageId later skips.
     */
    public void insertSenderAddress(String messageId, String sender) {
        ContentValues values = new ContentValues();

        putIfPresent(values, Mms.Addr.MSG_ID, messageId);
        /*
         * 137 : FROM, stored with the placeholder address token
         */
        putIfPresent(values, Mms.Addr.TYPE, "137");
        putIfPresent(values, Mms.Addr.ADDRESS, INSERT_ADDRESS_TOKEN_STR);

        Uri uri = null;
        try {
            if (values.size()>0) {
                uri = contentResolver.insert(Uri.parse("content://mms/" + messageId + "/addr"), values);
                if (uri != null) {
                    ContentUris.parseId(uri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobileGoLog.verbose("SMSManager:insert, exception:" + e.toString());
        }
    }

    /**
     * A message with parts is routed to insertMms; anything else becomes one SMS row. The result
     * is 1 when the provider returns a non-zero row id, and 0 when the id is 0, the insert
     * returned null or an exception was caught. On success, rowId and changeType are updated in
     * place.
     */
    public int insertMessage(SmsMessage2 message) {
        ContentValues values = new ContentValues();
        Log.d("SmsDebug", "number="+message.address+"  threadid="+message.threadId);
        if (message.address == null || message.address.length() == 0) {
            message.address = "0000";
        }
        if(message.parts!=null&&message.parts.size()>0)
            return insertMms(message);

        putMessageValues(message, values);
        Uri uri=null;
        try {
            if (values.size()>0) {
                uri = contentResolver.insert(Sms.CONTENT_URI, values);
                if (uri != null) {
                    long id = ContentUris.parseId(uri);
                    message.setRowId(id);
                    message.changeType = ChangeType.insert;
                    return (id!=0) ? 1 : 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobileGoLog.verbose("SMSManager:insert, exception:" + e.toString());
        }

        return (uri!=null)?1:0;

    }

    /**
     * message.pdu must be non-null, because its headers are read unconditionally, and parts must
     * hold MmsPart objects. The order is message row, recipient row, sender row, then parts,
     * because each later insert needs the new message id.
     */
    public int insertMms(SmsMessage2 message) {
        ContentValues values = new ContentValues();
        if (message.address == null || message.address.length() == 0)
            message.address = "0000";
        putIfPresent(values, Mms.THREAD_ID, message.threadId);
        putIfPresent(values, Mms.DATE, message.date);
        putIfPresent(values, Mms.READ, message.read);
        putIfPresent(values, Mms.LOCKED, message.locked);
        putIfPresent(values, Mms.MESSAGE_BOX, message.type);
        // header fields
        MmsHeaders headers = message.pdu;
        putIfPresent(values, Mms.CONTENT_TYPE, headers.contentType);
        putIfPresent(values, Mms.EXPIRY,headers.expiry);
        putIfPresent(values, Mms.MESSAGE_CLASS, headers.messageClass);
        putIfPresent(values, Mms.MESSAGE_TYPE, headers.messageType);
        putIfPresent(values, Mms.MMS_VERSION, headers.version);
        putIfPresent(values, Mms.MESSAGE_SIZE,headers.messageSize);
        putIfPresent(values, Mms.PRIORITY, headers.priority);
        putIfPresent(values, Mms.READ_REPORT, headers.readReport);
        putIfPresent(values, Mms.DELIVERY_REPORT, headers.deliveryReport);
        putIfPresent(values, Mms.SEEN, headers.seen);
        putIfPresent(values, Mms.SUBJECT, headers.subject);
        putIfPresent(values, Mms.SUBJECT_CHARSET, headers.subjectCharset);
        Uri uri = null;
        try {
            if (values.size()>0) {
                uri = contentResolver.insert(mmsUri, values);
                if (uri != null) {
                    long id = ContentUris.parseId(uri);
                    message.setRowId(id);
                    message.changeType = ChangeType.insert;
                    insertRecipient(String.valueOf(id), message.address);
                    insertSenderAddress(String.valueOf(id), message.address);
                    for (MmsPart p : (List<MmsPart>) message.parts) {
                        insertPart(p, String.valueOf(id));
                    }
                    // Address and part insert failures are logged inside their own methods and do
                    // not change this result, which depends only on the message row's id.
                    return (id!=0) ? 1 : 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobileGoLog.verbose("SMSManager:insert, exception:" + e.toString());
        }

        return (uri!=null)?1:0;

    }

    /**
     * getUri only gates the update. The target is always rebuilt as an SMS row from
     * getValueAsLong, so MMS rows are never updated here. The result is the provider's updated-row
     * count, forced to 0 when the id is 0.
     */
    public int updateMessage(SmsMessage2 message) {
        int result = 0;
        Uri uri = message.getUri();

        if (uri != null) {
            long id = message.getValueAsLong();
            uri = ContentUris.withAppendedId(Sms.CONTENT_URI, id);
            ContentValues values = new ContentValues();
            putMessageValues(message, values);

            if (values.size()>0) {
                result = contentResolver.update(uri, values, null, null);
                if (uri != null) {
                    long newId = ContentUris.parseId(uri);
                    if (newId == 0)
                        result = 0;
                }
            }
        }

        return result;
    }

    public int deleteMessage(SmsMessage2 message) {
        int result = 0;
        int mmsResult = 0;
        Uri uri = message.getUri();
        Uri mmsRowUri = null;
        if(null!=uri){
            long id = message.getValueAsLong();
            // SMS and MMS ids are separate, so the MMS with this id is deleted only when no SMS
            // has it; deleting both would remove an unrelated row.
            uri = ContentUris.withAppendedId(Sms.CONTENT_URI, id);
            result = contentResolver.delete(uri, null, null);
            if (result == 0) {
                mmsRowUri = ContentUris.withAppendedId(Uri.parse("content://mms"),id);
                mmsResult = contentResolver.delete(mmsRowUri, null,null);
            }
        }
        // Example: an SMS row with the id gives 1 with no MMS attempt; no SMS but an MMS row gives
        // 1; neither gives 0.
        return result + mmsResult;
    }

	/**
	 * Only the first row is read, and the uri must support smsProjection's columns, since
	 * readMessage reads them by position.
	 */
	@Override
	public SmsMessage2 queryMessage(Uri uri) {
        SmsMessage2 result = null;
        if (uri != null) {
			Cursor cursor = contentResolver.query(uri, smsProjection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = readMessage(cursor);
                }
                cursor.close();
            }
        }
		return result;
	}

    /**
     * The number must equal the stored Phone.NUMBER exactly, so a different formatting of the same
     * number finds nothing. The first matching contact's display name wins, and null is returned
     * when none match.
     */
    @Override
    public String lookupName(String number) {
        String name = null;
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[] {number}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        return name;
    }

    /**
     * Same helper-or-fallback choice as the thread-level syncMessages, but all threads are
     * returned at once instead of paged.
     */
    @Override
    public Event[] getAllThreads() {
        Event[] threads = null;
        contentResolver = context.getContentResolver();
        SmsQueryHelper queryTask = new SmsQueryHelper(this);
        if (queryTask.openCursors()) {
            threads = (Event[]) queryAll(queryTask, new Event[0]);
            queryTask.closeCursors();

        } else {
            threads = (Event[]) queryAll(new ThreadQueryTask(this), new Event[0]);
        }
        return threads;
    }

    /**
     * Only code 0 has a message; any other code returns null.
     */
    @Override
    public String getErrorMessage(int errorCode) {
        String msg = null;
        switch(errorCode) {
            case 0:
                msg= "4.4 system,not set mobilego for default sms app";
                break;
        }
        return msg;
    }

    /**
     * Moves a message to another box (1 inbox, 2 sent, 3 draft, 4 outbox,
     * 5 failed, 6 queued) and stores the error code if the provider accepts it.
     */
    @Override
    public boolean moveMessageToFolder(Uri uri, int folder, int error) {
        boolean result = true;
        boolean markAsRead;
        boolean markAsUnread;
        // Sent and outbox rows are marked read and failed or queued rows unread, while inbox and
        // draft rows keep their read flag. Any other folder returns false without touching the
        // row.
        switch (folder) {
            case Sms.MESSAGE_TYPE_INBOX:
            case Sms.MESSAGE_TYPE_DRAFT:
                markAsRead = false;
                markAsUnread = false;
                break;
            case Sms.MESSAGE_TYPE_SENT:
            case Sms.MESSAGE_TYPE_OUTBOX:
                markAsRead = true;
                markAsUnread = false;
                break;
            case Sms.MESSAGE_TYPE_FAILED:
            case Sms.MESSAGE_TYPE_QUEUED:
                markAsRead = false;
                markAsUnread = true;
                break;
            default:
                return false;
        }
        ContentValues values = new ContentValues(3);
        values.put("type", folder);
        if (markAsUnread) {
            values.put("read", 0);
        } else if (markAsRead) {
            values.put("read", 1);
        }
        values.put("error_code", error);
        try {
            // Success means exactly one row changed. If the update throws, it is retried without
            // error_code; an exception from that retry is not caught and reaches the caller.
            if (1 != contentResolver.update(uri, values, null, null)) {
                result = false;
            }
        } catch (Exception e) {
            values.remove("error_code");
            if (1 != contentResolver.update(uri, values, null, null)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public boolean sendSms(SmsMessage2 message, SendCallback callback) {
		if (message.address == null) {
			Log.e("SendSms", "address is null");
			return false;
		}
        // The sent row is written before any part is handed to SmsManager, so the broadcast extra
        // can carry its uri; if sending throws, this row is deleted again and false is returned.
        Uri uri = insertSentSms(message.address, message.body);
		if (uri == null) {
			Log.e("SendSms", "uri is null");
			return false;
		}
		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits a long body into the parts the network can carry, and the loop
		// below lists the same one-shot broadcast intent once per part.
		ArrayList<String> messages = smsManager.divideMessage(message.body);
		int messageCount = messages.size();
		Intent intent = new Intent("mobilego.sms_sent_received_action");
		intent.putExtra("sms_uri", uri.toString());
        PendingIntent sendIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(messageCount);
		for (int i = 0; i < messageCount; i++) sentIntents.add(sendIntent);
		// The callback receives the broadcast action name before sending starts, so it can listen
		// for the result.
		if (callback != null)
			callback.onResult("mobilego.sms_sent_received_action");

		int ret;
		try {
            smsManager.sendMultipartTextMessage(message.address, null,
                    messages, sentIntents, null);
		}catch(Exception e) {
			MobileGoLog.error("SendSms:" + e.toString());
			ret = 0;
			try {
				ret = contentResolver.delete(uri, null, null);
			}catch(Exception e2) {
				MobileGoLog.error("SendSms:" + e2.toString());
			}
			MobileGoLog.verbose("SendSms:Delete failed sms, ret:" + String.valueOf(ret));
			return false;
		}

		// True means the parts were handed to SmsManager, not that they were sent or delivered;
		// the outcome arrives later through the broadcast.
		return true;
    }

    @Override
    public boolean isDefaultSmsApp() {
        // Reads the system's default-SMS-app setting and compares it with this app's fixed package
        // name; an empty or missing setting means false.
        String defaultApp = Settings.Secure.getString(context.getContentResolver(), "sms_default_application");
        return !TextUtils.isEmpty(defaultApp) && defaultApp.equals("com.cydalin.mobilego");
    }
}
