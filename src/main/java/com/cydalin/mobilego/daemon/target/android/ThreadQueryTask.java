package com.cydalin.mobilego.daemon.target.android;

import android.database.Cursor;
import android.provider.Telephony;

import com.cydalin.mobilego.daemon.target.CursorSource;
import com.cydalin.mobilego.daemon.target.Event;
import com.cydalin.mobilego.daemon.target.Model;

/**
 * Same query and mapping as SmsSyncTask: conversations newest first.
 */
class ThreadQueryTask implements CursorSource {
   final SmsProvider owner;

   ThreadQueryTask(SmsProvider provider) {
      this.owner = provider;
   }

   @Override
   public Cursor query() {
      // Column positions 0 to 2 are read by readConversation; reordering breaks the mapping.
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
      conversation.messageCount = cursor.getString(1);
      conversation.snippet = cursor.getString(2);
      return conversation;
   }
}
