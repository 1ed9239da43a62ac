package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cydalin.mobilego.daemon.target.BookmarkSource;
import com.cydalin.mobilego.daemon.target.RingtoneSetting;

import java.io.File;
import java.io.IOException;

/**
 * Reads and sets the default ringtone, notification and alarm sounds (RingtoneManager types 1, 2
 * and 4).
 */
public class RingtoneSetter implements BookmarkSource {
   private Context context;

   public RingtoneSetter(Context context) {
      this.context = context;
   }

   /**
    * Matches only music rows whose file still exists on disk.
    */
   private AudioFileRef findAudioById(ContentResolver resolver, long audioId, String flagColumn) {
      AudioFileRef result = null;
      String selection = "_id=" + audioId + " and is_music=1";
      String[] projection = new String[]{"_data", flagColumn};
      Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
      if(cursor != null) {
         if(cursor.moveToFirst()) {
            String data = cursor.getString(0);
            if((new File(data)).exists()) {
               AudioFileRef ref = new AudioFileRef(this);
               ref.audioId = audioId;
               ref.flagValue = cursor.getInt(1);
               result = ref;
            }
         }

         cursor.close();
      }

      return result;
   }

   /**
    * Scans every music row for a case-insensitive path match. The file must exist.
    */
   private AudioFileRef findAudioByPath(ContentResolver resolver, String path, String flagColumn) {
      AudioFileRef result = null;
      String[] projection = new String[]{"_data", flagColumn, "_id"};
      Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "is_music=1", null, null);
      if(cursor != null) {
         if(cursor.moveToFirst()) {
            do {
               String data = cursor.getString(0);
               if(path.equalsIgnoreCase(data) && (new File(data)).exists()) {
                  AudioFileRef ref = new AudioFileRef(this);
                  ref.audioId = cursor.getInt(2);
                  ref.flagValue = cursor.getInt(1);
                  result = ref;
                  break;
               }
            } while(cursor.moveToNext());
         }

         cursor.close();
      }

      return result;
   }

   /**
    * Deletes any media row with the same path before inserting, so the path is never listed twice.
    * The new row is flagged for all four uses.
    */
   public static boolean insertRingtoneFile(Context context, int type, String path, String title) {
      File file = new File(path);
      boolean inserted = false;
      ContentValues values = new ContentValues();
      String absolutePath = file.getAbsolutePath();
      values.put("_data", absolutePath);
      values.put("title", title);
      values.put("mime_type", "audio/mp3");
      values.put("is_ringtone", true);
      values.put("is_notification", true);
      values.put("is_alarm", true);
      values.put("is_music", true);
      Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
      Uri newUri = null;

      Uri resultUri;
      try {
         ContentResolver queryResolver = context.getContentResolver();
         String[] selectionArgs = new String[]{path};
         Cursor existing = queryResolver.query(contentUri, null, "_data=?", selectionArgs, null);
         if(existing.moveToFirst()) {
            existing.getString(existing.getColumnIndex("_id"));
         }
         existing.close();

         ContentResolver deleteResolver = context.getContentResolver();
         deleteResolver.delete(contentUri, "_data=?", new String[]{file.getAbsolutePath()});
         ContentResolver insertResolver = context.getContentResolver();
         resultUri = insertResolver.insert(contentUri, values);
         newUri = resultUri;
      } catch (Exception e) {
         resultUri = newUri;
         e.printStackTrace();
      }

      // Returns true whenever the insert gave a URI, even if type is not 1, 2 or 4 and no default
      // is set.
      if(resultUri != null) {
         inserted = true;
         if(type == RingtoneManager.TYPE_NOTIFICATION) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, resultUri);
         }

         if(type == RingtoneManager.TYPE_RINGTONE) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, resultUri);
         }

         if(type == RingtoneManager.TYPE_ALARM) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, resultUri);
         }
      }

      return inserted;
   }

   /**
    * A content URI, as getRingtoneSetting gives it, is set as it is; a numeric source is taken as a media
    * id and anything else as a file path. Null or empty returns false.
    */
   private boolean setDefaultRingtone(String source, String flagColumn, int type) throws IOException {
      boolean success = false;
      if(source != null && source.startsWith("content://")) {
         RingtoneManager.setActualDefaultRingtoneUri(this.context, type, Uri.parse(source));
         success = true;
      } else if(source != null && source.length() != 0) {
         ContentResolver resolver = this.context.getContentResolver();

         AudioFileRef ref;
         try {
            long audioId = Long.valueOf(source).longValue();
            ref = this.findAudioById(resolver, audioId, flagColumn);
         } catch (NumberFormatException e) {
            ref = this.findAudioByPath(resolver, source, flagColumn);
         }

         if(ref != null) {
            success = true;
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ref.audioId);
            // A flag value of 0 means the row is not yet marked for this use; the media row must
            // be updated before it can be set as default.
            if(ref.flagValue == 0) {
               ContentValues values = new ContentValues();
               values.put(flagColumn, true);
               if(resolver.update(uri, values, null, null) <= 0) {
                  throw new IOException("no media update");
               }
            }

            RingtoneManager.setActualDefaultRingtoneUri(this.context, type, uri);
         } else {
            File file = new File(source);
            boolean inserted = insertRingtoneFile(this.context, type, source, file.getName());
            success = false;
            if(inserted) {
               success = true;
            }
         }
      }

      return success;
   }

   @Override
   public RingtoneSetting getRingtoneSetting() {
      RingtoneSetting setting = new RingtoneSetting();
      // Each field stays unset when the device has no default for that type.
      Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this.context, RingtoneManager.TYPE_RINGTONE);
      if(ringtoneUri != null) {
         setting.ringtone = ringtoneUri.toString();
      }

      Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(this.context, RingtoneManager.TYPE_NOTIFICATION);
      if(notificationUri != null) {
         setting.notification = notificationUri.toString();
      }

      Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(this.context, RingtoneManager.TYPE_ALARM);
      if(alarmUri != null) {
         setting.alarm = alarmUri.toString();
      }

      return setting;
   }

   /**
    * Each sound is retried once with /sdcard/ rewritten to /storage/emulated/0/. The retry result
    * is ignored and this always returns true unless an IOException escapes.
    */
   @Override
   public boolean setRingtoneSetting(RingtoneSetting setting) throws IOException {
      if(!TextUtils.isEmpty(setting.ringtone) && !this.setDefaultRingtone(setting.ringtone, "is_ringtone", RingtoneManager.TYPE_RINGTONE)) {
         String ringtonePath = setting.ringtone.replace("/sdcard/", "/storage/emulated/0/");
         this.setDefaultRingtone(ringtonePath, "is_ringtone", RingtoneManager.TYPE_RINGTONE);
      }

      if(!TextUtils.isEmpty(setting.notification) && !this.setDefaultRingtone(setting.notification, "is_notification", RingtoneManager.TYPE_NOTIFICATION)) {
         String notificationPath = setting.notification.replace("/sdcard/", "/storage/emulated/0/");
         this.setDefaultRingtone(notificationPath, "is_notification", RingtoneManager.TYPE_NOTIFICATION);
      }

      if(!TextUtils.isEmpty(setting.alarm) && !this.setDefaultRingtone(setting.alarm, "is_alarm", RingtoneManager.TYPE_ALARM)) {
         String alarmPath = setting.alarm.replace("/sdcard/", "/storage/emulated/0/");
         this.setDefaultRingtone(alarmPath, "is_alarm", RingtoneManager.TYPE_ALARM);
      }

      return true;
   }
}
