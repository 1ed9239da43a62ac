package com.cydalin.mobilego.daemon.target.android;

import android.database.Cursor;
import android.provider.Telephony;

import com.cydalin.mobilego.daemon.target.CursorSource;
import com.cydalin.mobilego.daemon.target.Event;
import com.cydalin.mobilego.daemon.target.Model;

/**
 * Lists SMS conversations, newest first.
 */
class SmsSyncTask implements CursorSource {
   final SmsProvider owner;

   SmsSyncTask(SmsProvider provider) {
      this.owner = provider;
   }

   @Override
   public Cursor query() {
      // readConversation reads columns by position, so this order must stay _id, msg_count,
      // snippet.
      String[] projection = new String[]{"_id", "msg_count", "snippet"};
      return this.owner.contentResolver.query(Telephony.Sms.Conversations.CONTENT_URI, projection, null, null, "date DESC");
   }

   @Override
   public Model toModel(Cursor cursor) {
      return this.readConversation(cursor);
   }

   public Event readConversation(Cursor cursor) {
      Event conversation = new Event();
      conversation.setId(cursor.getString(0));
      // The count is kept as the string the cursor returns.
      conversation.messageCount = cursor.getString(1);
      conversation.snippet = cursor.getString(2);
      return conversation;
   }
}
