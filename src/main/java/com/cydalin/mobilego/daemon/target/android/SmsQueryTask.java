package com.cydalin.mobilego.daemon.target.android;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.cydalin.mobilego.daemon.target.CursorSource;
import com.cydalin.mobilego.daemon.target.Event;
import com.cydalin.mobilego.daemon.target.Model;
import com.cydalin.mobilego.daemon.target.SmsMessage2;

import java.util.Iterator;

/**
 * Queries SMS rows, oldest first, filtered by folder or by the thread in threadFilter.
 */
class SmsQueryTask implements CursorSource {
   Event threadFilter;
   Integer folderType;
   final SmsProvider owner;

   SmsQueryTask(SmsProvider provider) {
      this.owner = provider;
   }

   @Override
   public Cursor query() {
      Object selectionArgs = null;
      Uri uri;
      String selection;
      // A folder filter overrides any thread filter. Only folder 3 (drafts) is handled; any other
      // folder yields a null cursor.
      if(this.folderType != null) {
         switch(this.folderType.intValue()) {
         case Telephony.Sms.MESSAGE_TYPE_DRAFT:
            uri = Telephony.Sms.Draft.CONTENT_URI;
            selection = null;
            break;
         default:
            return null;
         }
      } else {
         uri = Telephony.Sms.CONTENT_URI;
         // Thread id "0" selects messages without a thread. On HTC devices above SDK 7 these are
         // read from the draft table instead.
         if(this.threadFilter != null && this.threadFilter.getId() != null && this.threadFilter.getId().equals("0")) {
            String manufacturer = Build.MANUFACTURER;
            int sdkInt = Build.VERSION.SDK_INT;
            if(manufacturer.equalsIgnoreCase("HTC") && sdkInt > Build.VERSION_CODES.ECLAIR_MR1) {
               uri = Telephony.Sms.Draft.CONTENT_URI;
               selection = null;
            } else {
               selection = "thread_id is null";
            }
         } else if(this.threadFilter != null && this.threadFilter.getId() != null && this.threadFilter.getId().equals("-1")) {
            if(this.owner.listedThreadIds != null && !this.owner.listedThreadIds.isEmpty()) {
               String threadIds = "";
               Iterator iterator = this.owner.listedThreadIds.iterator();

               while(iterator.hasNext()) {
                  String threadId = (String)iterator.next();
                  threadIds = threadIds + threadId + ",";
               }

               // The trailing comma is cut off: listedThreadIds [4, 7] gives "thread_id not in (4,7)".
               selection = "thread_id not in (" + threadIds.substring(0, -1 + threadIds.length()) + ")";
            } else {
               // With no collected threads, this matches no real thread.
               selection = "thread_id=-1";
            }
         } else if(this.threadFilter != null && this.threadFilter.getId() != null) {
            selection = "thread_id=?";
            selectionArgs = new String[]{this.threadFilter.getId()};
         } else {
            selection = null;
         }
      }

      return this.owner.contentResolver.query(uri, this.owner.smsProjection, selection, (String[])selectionArgs, "date ASC");
   }

   @Override
   public Model toModel(Cursor cursor) {
      return this.mapMessage(cursor);
   }

   public SmsMessage2 mapMessage(Cursor cursor) {
      return this.owner.readMessage(cursor);
   }
}
