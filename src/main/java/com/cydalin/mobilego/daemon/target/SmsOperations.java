package com.cydalin.mobilego.daemon.target;

import android.content.Intent;
import android.net.Uri;

/**
 * The SMS/MMS store of the phone: messages, threads (Event), sending and the default-app state.
 */
public interface SmsOperations {
    int insertMessage(Model message);

    int deleteMessage(Model message);

    int updateMessage(Model message);

    int insertMessages(Model[] messages);

    SmsMessage2 findUnreadMessage(SmsMessage2 message);

    SmsMessage2 findUnreadMessageByDate(SmsMessage2 message);

    /**
     * The newest sent message to the address with the body, or the given message when none is stored.
     */
    SmsMessage2 findSentByAddressAndBody(SmsMessage2 message);

    int deleteAll();

    /**
     * Deletes a thread's messages, keeping the locked ones unless the thread's locked flag is non-zero.
     */
    int deleteThread(Event thread);

    void syncMessages(AppListCallback callback);

    void syncMessages(AppListCallback callback, int type);

    void syncMessages(AppListCallback callback, Event thread);

    String getThreadIdByAddress(String number);

    /**
     * The thread with the given id, or null.
     */
    Event getThreadInfo(Event thread);

    /**
     * The MMS messages of a thread, with their parts and addresses.
     */
    SmsMessage2[] queryMessagesByThreadId(String threadId);

    /**
     * The thread for exactly these ';'-separated numbers, created when missing.
     */
    String getThreadId(String numbers);

    long getMmsTotalSize();

    int countMms();

    int countSms();

    SmsMessage2[] queryMessages(int folder);

    SmsMessage2[] queryMessagesByThread(Event thread);

    SmsMessage2[] getMessagesFromIntent(Intent intent);

    SmsMessage2 queryMessage(Uri uri);

    Event[] getAllThreads();

    String getErrorMessage(int errorCode);

    boolean moveMessageToFolder(Uri uri, int folder, int error);

    boolean sendSms(SmsMessage2 message, SendCallback callback);

    boolean isDefaultSmsApp();

    /**
     * The display name of the contact with this phone number, or null.
     */
    String lookupName(String number);
}
