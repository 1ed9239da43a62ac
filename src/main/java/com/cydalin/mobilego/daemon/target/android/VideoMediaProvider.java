/*
 * Reads video entries from the device's external MediaStore video collection and turns each row
 * into a VideoInfo. Entries can be fetched one by URI, all at once, or handed to a callback in
 * pages. The query projection fixes the column positions that every mapping reads by index, and
 * file sizes come from the file on disk rather than the SIZE column. It also deletes video rows by
 * file path and removes a video's thumbnail files and rows, and for a single video with no stored
 * resolution it measures a decoded frame.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydalin.mobilego.daemon.target.AppListCallback;
import com.cydalin.mobilego.daemon.target.MediaItem;
import com.cydalin.mobilego.daemon.target.UriResolver;
import com.cydalin.mobilego.daemon.target.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoMediaProvider extends ContentProviderBase implements UriResolver {
    /**
     * Order matters: reads use positions 0 to 11, so inserting or reordering columns shifts every
     * getString and getLong index below.
     */
    private final static String[] PROJECTION = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE
    };

    public VideoMediaProvider(Context context) {
        super(context);
    }

    @Override
    public VideoInfo getVideo(Uri uri) {
        // The URI is expected to name one video; only the first row is read.
        Cursor cursor = contentResolver.query(uri, VideoMediaProvider.PROJECTION, null, null, null);
        MediaDetector detector = new MediaDetector();
        VideoInfo video = null;
        if(cursor != null) {
            // A VideoInfo is returned whenever the query yields a cursor, even one with no rows,
            // in which case its fields keep their defaults. Null means the query itself returned
            // no cursor.
            video = new VideoInfo();
            if(cursor.moveToFirst()) {
                video.setId(cursor.getLong(0));
                video.name = cursor.getString(1);
                video.path = cursor.getString(2);
                // A null DATA column has no file to measure.
                if (video.path != null && new File(video.path).exists()) {
                    video.fileSize = new File(video.path).length();
                }
                video.folderId = cursor.getString(3);
                video.folderName = cursor.getString(4);
                detector.fillFolder(video);
                video.resolution = cursor.getString(5);
                // With no RESOLUTION value, a frame is decoded through ThumbnailDecoder and its
                // size is written as width*height, e.g. 1920*1080. Failures are printed and the
                // field stays null.
                if (video.resolution == null) {
                    try {
                        ThumbnailDecoder decoder = new ThumbnailDecoder(context);
                        Bitmap bitmap = decoder.getThumbnail(video.path);
                        if (bitmap != null) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            video.resolution = String.format("%s*%s", width, height);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                video.duration = cursor.getString(6);
                video.size = cursor.getString(7);

                video.lastModified = formatDate(cursor.getLong(9));
                video.addTime = formatDate(cursor.getLong(10));
            }
            cursor.close();
        }
        return video;
    }

    @Override
    public void listItems(AppListCallback callback) {
        MediaDetector detector = new MediaDetector();
        Uri uri = getContentUri();
        Cursor cursor = contentResolver.query(uri, PROJECTION, null, null, MediaStore.Video.Media.TITLE);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                int count = cursor.getCount();
                List<VideoInfo> videos = new ArrayList<VideoInfo>(count);
                int mpage;
                int msize;
                if(count==0){
                    callback.onPage(0,0,null);
                    cursor.close();
                    return;
                }else{
                    // The callback decides how many pages to expect and how many items each holds,
                    // and both values steer the loop below.
                    mpage = callback.getPageCount(count);
                    msize = callback.getPageSize();
                }
                int pageIndex = 0;
                do {
                    VideoInfo video = new VideoInfo();
                    video.setId(cursor.getLong(0));
                    video.name = cursor.getString(1);
                    video.path = cursor.getString(2);
                    if (video.path != null && new File(video.path).exists()) {
                        video.fileSize = new File(video.path).length();
                    }
                    // Rows without a title take a name derived from the path.
                    if (video.name == null && video.path != null)
                        video.name = getTitleFromPath(video.path);
                    video.folderId = cursor.getString(3);
                    video.folderName = cursor.getString(4);
                    detector.fillFolder(video);

                    video.resolution = cursor.getString(5);
                    video.duration = cursor.getString(6);
                    video.size = cursor.getString(7);

                    video.lastModified = formatDate(cursor.getLong(9));
                    video.addTime = formatDate(cursor.getLong(10));
                    // Only this listing copies the MIME type column; getVideo and loadVideos leave
                    // it unset.
                    video.mimeType = cursor.getString(11);
                    videos.add(video);

                    // A full page is sent and the buffer cleared, and once the callback's page
                    // count is reached the remaining rows are skipped. Example: 25 rows, page size
                    // 10 and a page count of 3 send pages 0 and 1 here, and the last 5 rows go out
                    // as page 2 below.
                    if(videos.size() >= msize) {
                        callback.onPage(pageIndex, mpage, videos.toArray(new VideoInfo[0]));
                        videos.clear();
                        pageIndex++;
                        if(pageIndex >= mpage)
                            break;
                    }
                } while(cursor.moveToNext());
                // A partial final page is labelled with the last page index, mpage - 1.
                if(videos.size() > 0)
                    callback.onPage(mpage-1, mpage, videos.toArray(new VideoInfo[0]));
            } else {
                // An empty result and a failed query both report a page count of zero with no
                // items.
                callback.onPage(0, 0, null);
            }
            cursor.close();
        }else{
            callback.onPage(0, 0, null);
        }
    }
    /**
     * Deletes media rows whose _data column equals the given path and returns how many were
     * removed; any exception is printed and counted as zero.
     */
    public int deleteByPath(String path) {
        int nCount = 0;
        try {
            Uri uri = getContentUri();
            String where = "_data=?";
            nCount = contentResolver.delete(uri, where, new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nCount;
    }

    @Override
    public MediaItem[] getItems() {
        return loadVideos();
    }

    /**
     * Deletes each thumbnail file recorded for the item's video id, ignoring files that fail, then
     * removes those thumbnail rows and returns the provider's delete count. The result is zero
     * when no rows matched or the query returned no cursor.
     */
    @Override
    protected int deleteThumbnails(MediaItem item) {
        Uri uri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
        String where = "video_id=" + item.getId();
        Cursor cursor = contentResolver.query(uri, new String[]{
                MediaStore.Video.Thumbnails.DATA
        }, where, null, null);
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                do {
                    try {
                        String path = cursor.getString(0);
                        File file = new File(path);
                        if(file.exists())
                            file.delete();
                    } catch(Exception re) { }
                } while(cursor.moveToNext());
                cursor.close();
                return contentResolver.delete(uri, where, null);
            }
            cursor.close();
        }
        return 0;
    }

    /**
     * This external video collection is the target of listing, loading and path deletion.
     */
    @Override
    public Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Maps every row like listItems, except for the MIME type, into one array. It returns null
     * rather than an empty array when there are no rows or no cursor.
     */
    public VideoInfo[] loadVideos() {
        VideoInfo[] videoInfos = null;
        MediaDetector detector = new MediaDetector();
        Uri uri = getContentUri();
        Cursor cursor = contentResolver.query(uri, PROJECTION, null, null, MediaStore.Video.Media.TITLE);
        List<VideoInfo> videos = null;
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                int count = cursor.getCount();
                videos = new ArrayList<VideoInfo>(count);
                do {
                    VideoInfo video = new VideoInfo();
                    video.setId(cursor.getLong(0));
                    video.name = cursor.getString(1);
                    video.path = cursor.getString(2);
                    // File size is taken only when the path exists on disk; otherwise fileSize
                    // keeps its default.
                    if (video.path != null && new File(video.path).exists()) {
                        video.fileSize = new File(video.path).length();
                    }
                    if(video.name == null && video.path != null)
                        video.name = getTitleFromPath(video.path);
                    video.folderId = cursor.getString(3);
                    video.folderName = cursor.getString(4);
                    detector.fillFolder(video);

                    video.resolution = cursor.getString(5);
                    video.duration = cursor.getString(6);
                    video.size = cursor.getString(7);

                    video.lastModified = formatDate(cursor.getLong(9));
                    video.addTime = formatDate(cursor.getLong(10));
                    videos.add(video);
                } while(cursor.moveToNext());
            }
            cursor.close();
        }
        if(videos != null)
            videoInfos = videos.toArray(new VideoInfo[0]);
        return videoInfos;
    }
}
