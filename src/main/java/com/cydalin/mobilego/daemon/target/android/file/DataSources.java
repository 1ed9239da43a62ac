/*
 * Single access point through which code obtains each device-side service, such as alarms, media,
 * contacts and groups, call logs, SMS, calendars, packages, files, FTP, notifications, screen,
 * input method and device info. It holds no state itself, and the interface does not fix whether a
 * getter creates a new object or returns a shared one, so callers should assume neither.
 */
package com.cydalin.mobilego.daemon.target.android.file;

import com.cydalin.mobilego.daemon.target.AlarmService;
import com.cydalin.mobilego.daemon.target.AndroidProvider;
import com.cydalin.mobilego.daemon.target.AudioSource;
import com.cydalin.mobilego.daemon.target.BookmarkSource;
import com.cydalin.mobilego.daemon.target.BookmarkTarget;
import com.cydalin.mobilego.daemon.target.CalendarProvider;
import com.cydalin.mobilego.daemon.target.CalendarSource;
import com.cydalin.mobilego.daemon.target.BlockList;
import com.cydalin.mobilego.daemon.target.CallLogStore;
import com.cydalin.mobilego.daemon.target.CallStore;
import com.cydalin.mobilego.daemon.target.ContactGroupStore;
import com.cydalin.mobilego.daemon.target.ContactStore;
import com.cydalin.mobilego.daemon.target.DeviceInfoSource;
import com.cydalin.mobilego.daemon.target.FileService;
import com.cydalin.mobilego.daemon.target.FtpServer;
import com.cydalin.mobilego.daemon.target.ImageSource;
import com.cydalin.mobilego.daemon.target.ImeController;
import com.cydalin.mobilego.daemon.target.NotifyManager;
import com.cydalin.mobilego.daemon.target.PackageController;
import com.cydalin.mobilego.daemon.target.PlaylistManager;
import com.cydalin.mobilego.daemon.target.ScreenController;
import com.cydalin.mobilego.daemon.target.SmsOperations;
import com.cydalin.mobilego.daemon.target.TargetDataManager;
import com.cydalin.mobilego.daemon.target.ThumbnailProvider;
import com.cydalin.mobilego.daemon.target.UriResolver;

/**
 * 数据获取接口
 */
public interface DataSources {

    public AlarmService getAlarmService();

    public AudioSource getAudioSource();

    public ImageSource getImageSource();

    public CalendarSource getStorageSource();

    public ContactStore getContactStore();

    public ContactGroupStore getContactGroupStore();

    /**
     * Call-log access and CallStore come from separate getters with separate types, so the caller
     * must pick the one whose type it needs.
     */
    public CallLogStore getCallLogSource();

    public CallStore getCallStore();

    public SmsOperations getSmsOperations();

    /**
     * The calendar provider serves the events; the calendar list provider, a second
     * CalendarProvider, serves the calendars themselves, so callers must pick the right getter.
     */
    public CalendarProvider getCalendarProvider();

    public CalendarProvider getCalendarListProvider();

    public PackageController getPackageController();

    public FileService getFileService();

    public BlockList getBlockList();

    public UriResolver getVideoSource();

    public PlaylistManager getPlaylistManager();

    public AndroidProvider getWallpaperSource();

    public BookmarkSource getRingtoneSource();

    public BookmarkTarget getBookmarkTarget();

    public TargetDataManager getTargetDataManager();

    public FtpServer getFtpServer();

    public ThumbnailProvider getThumbnailProvider();

    /**
     * These four omit public, but interface methods are implicitly public, so they behave like the
     * rest.
     */
    NotifyManager getNotifyManager();

    ScreenController getScreenController();

    ImeController getImeController();

    DeviceInfoSource getInfoProvider();
}
