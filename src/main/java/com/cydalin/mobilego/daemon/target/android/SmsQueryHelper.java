package com.cydalin.mobilego.daemon.target.android;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;

import com.cydalin.mobilego.daemon.target.CursorSource;
import com.cydalin.mobilego.daemon.target.Event;
import com.cydalin.mobilego.daemon.target.Model;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds thread summaries and resolves each thread's display address from canonical addresses, the
 * SMS table or both.
 */
class SmsQueryHelper implements CursorSource {
   private HashMap charsetByMibEnum;
   private Cursor contactDataCursor;
   private final String defaultCharset;
   private final String addressSeparator;
   private final int notFoundCode;
   private final int foundCode;
   private final int skipCode;
   private final int successCode;
   private Cursor canonicalAddressCursor;
   private Cursor smsCursor;
   final SmsProvider owner;

   SmsQueryHelper(SmsProvider provider) {
      this.owner = provider;
      this.notFoundCode = 0;
      this.defaultCharset = "iso-8859-1";
      this.foundCode = 1;
      this.successCode = 0;
      this.skipCode = -2;
      this.addressSeparator = String.valueOf(' ');
   }

   /**
    * The SMS cursor is sorted date DESC, so this takes the address of the newest message in the
    * thread that has one. Returns 1 on a hit, 0 otherwise.
    */
   private int findAddressByThread(Event thread) {
      int result;
      if(this.smsCursor != null && this.smsCursor.moveToFirst()) {
         long threadId = Long.valueOf(thread.getId()).longValue();
         do {
            if(this.smsCursor.getLong(1) == threadId && !this.smsCursor.isNull(2)) {
               thread.address = this.smsCursor.getString(2);
               result = this.foundCode;
               return result;
            }
         } while(this.smsCursor.moveToNext());

         result = this.notFoundCode;
      } else {
         result = this.notFoundCode;
      }

      return result;
   }

   /**
    * Only on the Asus A10 is the SMS table consulted first. A result of 0 falls back to the
    * canonical address table.
    */
   private int resolveSingleAddress(Event thread, String recipientId) {
      String model = Build.MODEL;
      int lookupResult = this.notFoundCode;
      if(model.equals("Asus A10")) {
         lookupResult = this.findAddressByThread(thread);
      }

      int result;
      switch(lookupResult) {
      case -2:
         result = this.skipCode;
         break;
      case 0:
         String address = this.lookupAddress(recipientId);
         if(address != null) {
            thread.address = address;
         }

         result = this.successCode;
         break;
      case 1:
         result = this.foundCode;
         break;
      default:
         result = this.successCode;
      }

      return result;
   }

   /**
    * Addresses that cannot be resolved are left out. If none resolve, thread.address is set to
    * null.
    */
   private int resolveAddresses(Event thread, String[] recipientIds) {
      int count = recipientIds.length;
      AddressJoiner joiner = new AddressJoiner(this);
      Event entry = new Event();
      int index = 0;

      while(true) {
         if(index >= count) {
            thread.address = joiner.joined;
            return this.successCode;
         }

         entry.address = this.lookupAddress(recipientIds[index]);
         if(entry.address != null) {
            joiner.appendAddress(entry);
         }

         ++index;
      }
   }

   /**
    * Linear scan of the canonical address cursor. Returns null when the cursor is missing, the id
    * is absent or the id is not numeric.
    */
   private String lookupAddress(String recipientId) {
      String address = null;

      String result;
      try {
         if(this.canonicalAddressCursor != null) {
            if(this.canonicalAddressCursor.moveToFirst()) {
               long id = Long.valueOf(recipientId).longValue();

               do {
                  if(this.canonicalAddressCursor.getLong(0) == id) {
                     address = this.canonicalAddressCursor.getString(1);
                     break;
                  }
               } while(this.canonicalAddressCursor.moveToNext());
            }
            result = address;
            return result;
         }

         result = address;
         return result;
      } catch (NumberFormatException e) {
         result = address;
      }

      return result;
   }

   // Re-reads text stored as ISO-8859-1 in the charset given by its MIB enum code.
   private String decodeText(String text, int charsetCode) {
      // Empty text, code 0 or an unmapped code return the text unchanged. For code 106 the
      // ISO-8859-1 bytes are re-read as UTF-8.
      if(text != null && text.length() > 0 && charsetCode != 0) {
         String charset = (String)this.charsetMap().get(Integer.valueOf(charsetCode));
         if(charset != null) {
            try {
               byte[] bytes = text.getBytes(this.defaultCharset);
               text = new String(bytes, charset);
            } catch (UnsupportedEncodingException e) {
            }
         }
      }

      return text;
   }

   /**
    * The Asus A10 is treated as ready even without canonical addresses; other devices need that
    * cursor. The result of opening the SMS and contact cursors does not affect the return value.
    */
   final boolean openCursors() {
      boolean ready = true;
      boolean hasAddresses = false;
      Uri uri = Uri.parse("content://mms-sms/canonical-addresses");
      String[] projection = new String[]{"_id", "address"};

      try {
         this.canonicalAddressCursor = this.owner.contentResolver.query(uri, projection, null, null, "_id");
      } catch (Exception e) {
         ;
      }

      if(this.canonicalAddressCursor != null) {
         hasAddresses = true;
      }

      if(!Build.MODEL.equals("Asus A10")) {
         ready = hasAddresses;
      }

      if(ready) {
         this.openSmsAndContacts();
      }

      return ready;
   }

   /**
    * Each cursor is queried only while null, so repeated calls reuse what is open. closeCursors
    * resets them.
    */
   private boolean openSmsAndContacts() {
      if(this.smsCursor == null) {
         String[] projection = new String[]{"type", "thread_id", "address", "person", "read"};

         try {
            this.smsCursor = this.owner.contentResolver.query(Telephony.Sms.CONTENT_URI, projection, null, null, "date DESC");
         } catch (Exception e) {
            ;
         }
      }

      if(this.contactDataCursor == null) {
         try {
            this.contactDataCursor = this.owner.contentResolver.query(ContactsContract.Data.CONTENT_URI, this.owner.contactProjection, "mimetype='vnd.android.cursor.item/phone_v2'", null, "raw_contact_id");
         } catch (Exception e) {
            ;
         }
      }

      boolean opened;
      if(this.smsCursor != null && this.contactDataCursor != null) {
         opened = true;
      } else {
         opened = false;
      }

      return opened;
   }

   /**
    * Fields are nulled so the next open requeries instead of using closed cursors.
    */
   final void closeCursors() {
      if(this.canonicalAddressCursor != null) {
         this.canonicalAddressCursor.close();
         this.canonicalAddressCursor = null;
      }

      if(this.smsCursor != null) {
         this.smsCursor.close();
         this.smsCursor = null;
      }

      if(this.contactDataCursor != null) {
         this.contactDataCursor.close();
         this.contactDataCursor = null;
      }

   }

   /**
    * Built lazily on first use. Keys are MIB enum charset codes as named by the values.
    */
   private HashMap charsetMap() {
      if(this.charsetByMibEnum == null) {
         this.charsetByMibEnum = new HashMap(15);
         this.charsetByMibEnum.put(Integer.valueOf(106), "utf-8");
         this.charsetByMibEnum.put(Integer.valueOf(3), "us-ascii");
         this.charsetByMibEnum.put(Integer.valueOf(4), "iso-8859-1");
         this.charsetByMibEnum.put(Integer.valueOf(5), "iso-8859-2");
         this.charsetByMibEnum.put(Integer.valueOf(6), "iso-8859-3");
         this.charsetByMibEnum.put(Integer.valueOf(7), "iso-8859-4");
         this.charsetByMibEnum.put(Integer.valueOf(8), "iso-8859-5");
         this.charsetByMibEnum.put(Integer.valueOf(9), "iso-8859-6");
         this.charsetByMibEnum.put(Integer.valueOf(10), "iso-8859-7");
         this.charsetByMibEnum.put(Integer.valueOf(11), "iso-8859-8");
         this.charsetByMibEnum.put(Integer.valueOf(12), "iso-8859-9");
         this.charsetByMibEnum.put(Integer.valueOf(17), "shift_JIS");
         this.charsetByMibEnum.put(Integer.valueOf(2026), "big5");
         this.charsetByMibEnum.put(Integer.valueOf(1000), "iso-10646-ucs-2");
         this.charsetByMibEnum.put(Integer.valueOf(1015), "utf-16");
      }

      return this.charsetByMibEnum;
   }

   @Override
   public Cursor query() {
      // The thread projection is read by position in mapThread; keep its order.
      Uri uri = Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
      String[] projection = new String[]{"_id", "message_count", "snippet", "date", "recipient_ids", "read", "snippet_cs"};
      // Only rows with a positive id are returned.
      return this.owner.contentResolver.query(uri, projection, "_id >0", null, "date DESC");
   }

   @Override
   public Model toModel(Cursor cursor) {
      return this.mapThread(cursor);
   }

   public Event mapThread(Cursor cursor) {
      Event thread = new Event();
      thread.setId(cursor.getString(0));
      // The message count comes from the SMS table via the owner, not from the message_count
      // column.
      thread.messageCount = String.valueOf(this.owner.countMessagesByThread(thread.getId()));
      thread.snippet = cursor.getString(2);
      thread.date = cursor.getString(3);
      thread.read = String.valueOf(cursor.getInt(5));
      int snippetCharset = cursor.getInt(6);
      thread.snippet = this.decodeText(thread.snippet, snippetCharset);
      // Counts unread incoming messages (type 1) in this thread.
      String unreadSelection = "thread_id = ? and read = 0 and type = 1";
      String[] unreadProjection = new String[]{"thread_id", "read", "type"};
      Cursor unreadCursor = this.owner.contentResolver.query(Telephony.Sms.CONTENT_URI, unreadProjection, unreadSelection, new String[]{thread.getId()}, null);
      if(unreadCursor != null) {
         thread.unreadCount = String.valueOf(unreadCursor.getCount());
         unreadCursor.close();
      }

      String recipientIds = cursor.getString(4);
      Event result;
      if(recipientIds != null) {
         // recipient_ids are separated by single spaces.
         String[] recipients = recipientIds.split(this.addressSeparator);
         int status;
         if(recipients.length == 1) {
            status = this.resolveSingleAddress(thread, recipients[0]);
            result = thread;
            // A skip status drops the thread and returns null.
            if(status == this.skipCode) {
               result = null;
            }
         } else {
            this.resolveAddresses(thread, recipients);
            result = thread;
         }
      } else {
         result = thread;
      }

      if(this.owner.listedThreadIds == null) {
         this.owner.listedThreadIds = new ArrayList();
      }

      // Every mapped thread id is recorded; SmsQueryTask uses this list for its "-1" filter.
      this.owner.listedThreadIds.add(result.getId());
      return result;
   }
}
