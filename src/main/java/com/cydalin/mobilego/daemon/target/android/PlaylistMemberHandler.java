package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydalin.mobilego.daemon.target.Note;

/**
 * Writes playlist member rows, preferring the audio file path and hash over the bare audio id when
 * the media row can be found.
 */
class PlaylistMemberHandler extends PlaylistHandler {
   private final String membersUriFormat;
   final AndroidPlaylistManager provider;

   PlaylistMemberHandler(AndroidPlaylistManager manager) {
      super(manager);
      this.provider = manager;
      this.membersUriFormat = "content://media/external/audio/music_playlists/%d/members";
   }

   /**
    * The audio cursor is opened once and reused for every member; once a query returns null it is
    * never retried for this handler.
    */
   private Cursor getAudioCursor() {
      if(!this.queryFailed && this.cursor == null) {
         String[] projection = new String[]{"_id", "_data", "_data_hashcode"};
         this.cursor = this.provider.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, "_id");
         if(this.cursor == null) {
            this.queryFailed = true;
         }
      }

      return this.cursor;
   }

   /**
    * Scans the whole audio cursor for each member, so the cost grows with the library size.
    * Returns false when there is no cursor or no matching id.
    */
   private boolean fillAudioData(ContentValues values, long audioId) {
      Cursor audioCursor = this.getAudioCursor();
      boolean found;
      if(audioCursor != null && audioCursor.moveToFirst()) {
         do {
            if(audioId == audioCursor.getLong(0)) {
               String data = audioCursor.getString(1);
               String dataHashcode = audioCursor.getString(2);
               values.put("audio_data", data);
               values.put("audio_data_hashcode", dataHashcode);
               found = true;
               return found;
            }
         } while(audioCursor.moveToNext());

         found = false;
      } else {
         found = false;
      }

      return found;
   }

   @Override
   public Uri getItemsUri(long playlistId) {
      return Uri.parse(String.format("content://media/external/audio/music_playlists/%d/members", new Object[]{Long.valueOf(playlistId)}));
   }

   @Override
   public void fillItemValues(long playlistId, Note member, ContentValues values) {
      // The values are cleared first, so a non-numeric audio id leaves them empty: no audio
      // reference and no play_order.
      values.clear();
      try {
         long audioId = Long.parseLong(member.audioId);
         // audio_id is written only when no audio_data was found.
         if(!this.fillAudioData(values, audioId)) {
            values.put("audio_id", Long.valueOf(audioId));
         }
         CalendarDataAccess.putIfPresent(values, "play_order", member.playOrder);
      } catch (NumberFormatException e) {
      }
   }
}
