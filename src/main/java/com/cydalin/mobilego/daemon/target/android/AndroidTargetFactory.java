/*
 * Maps each data-source interface the daemon asks for to its Android implementation, all built
 * from one shared Context. The context and the command router are fixed at construction, and of
 * the sources only the package controller and the file service also receive the router. Each
 * getter checks its own field, so two getters never share an instance, even where they return the
 * same interface type, as the calendar and calendar-list providers do.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;

import com.cydalin.mobilego.daemon.target.AlarmService;
import com.cydalin.mobilego.daemon.target.AndroidProvider;
import com.cydalin.mobilego.daemon.target.AudioSource;
import com.cydalin.mobilego.daemon.target.BlockList;
import com.cydalin.mobilego.daemon.target.BookmarkSource;
import com.cydalin.mobilego.daemon.target.BookmarkTarget;
import com.cydalin.mobilego.daemon.target.CalendarProvider;
import com.cydalin.mobilego.daemon.target.CalendarSource;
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
import com.cydalin.mobilego.daemon.target.android.file.DataSources;

/**
 * Lazily builds each data source on first request and caches it for later calls. There is no
 * synchronization, so concurrent first calls may build two instances.
 */
public class AndroidTargetFactory implements DataSources {
	/**
	 * Application context handed to every source constructor; it is kept for the factory's
	 * lifetime and never replaced.
	 */
	private Context context;

	/**
	 * Declared as the concrete AlarmProvider, while getAlarmService exposes it only as
	 * AlarmService.
	 */
	private AlarmProvider alarmService;
	private BlockList blockList;
	/**
	 * Despite its type, this field caches a StorageInfoProvider, which reports storage capacity.
	 */
	private CalendarSource storageSource;
	private ContactStore contactStore;
	private ContactGroupStore contactGroups;
	private CallStore calls;
	private ImeController imeController;
	private DeviceInfoSource infoProvider;
	private CallLogStore callLogStore;
	private SmsOperations smsOperations;
	private CalendarProvider calendarProvider;
	private CalendarProvider calendarListProvider;
	/**
	 * Package-private, unlike the other fields; it is passed on to AppManager and FileManager
	 * only.
	 */
	com.cydalin.mobilego.daemon.cmd.CommandRouter router;
	private PackageController packageController;
	private FileService fileService;
	private ImageSource imageSource;
	private UriResolver videoSource;
	private AudioSource audioSource;
	private PlaylistManager playlistManager;
	/**
	 * Filled through CalendarAccessFactory rather than by a direct constructor call.
	 */
	private AndroidProvider wallpaperSource;
	private BookmarkSource ringtoneSource;
	private BookmarkTarget bookmarks;
	private TargetDataManager targetDataManager;
	private ThumbnailProvider thumbnailProvider;
	private FtpServer ftpServer;
	private NotifyManager notifyManager;
	private ScreenController screenController;

	/**
	 * Only stores its arguments. No source is created until its getter is first called, so a
	 * source that is never requested is never built.
	 */
	public AndroidTargetFactory(Context ctx, com.cydalin.mobilego.daemon.cmd.CommandRouter router) {
		this.context = ctx;
		this.router = router;
	}

	/**
	 * Returns the provider that measures internal and card storage through StatFs; the first call
	 * builds it and later calls return the cached one.
	 */
	@Override
	public CalendarSource getStorageSource() {
		if(storageSource == null)
			storageSource = new StorageInfoProvider(context);

		return storageSource;
	}

	@Override
	public ContactStore getContactStore() {
		if(contactStore == null)
			contactStore = new RawContactStore(context);

		return contactStore;
	}

	@Override
	public ContactGroupStore getContactGroupStore() {
		if(contactGroups == null)
			contactGroups = new ContactGroupProvider(context);

		return contactGroups;
	}

	@Override
	public CallLogStore getCallLogSource() {
		if(callLogStore == null)
			callLogStore = new AndroidCallLogStore(context);

		return callLogStore;
	}

	/**
	 * Kept apart from the call-log store: this field and callLogStore are cached independently and
	 * built from different classes.
	 */
	@Override
	public CallStore getCallStore() {
		if(calls == null)
			calls = new AndroidCallStore(context);

		return calls;
	}

	@Override
	public SmsOperations getSmsOperations() {
		if(smsOperations == null)
			smsOperations = new SmsProvider(context);

		return smsOperations;
	}

	@Override
	public CalendarProvider getCalendarProvider() {
		if(calendarProvider == null)
			calendarProvider = new CalendarManager(context);

		return calendarProvider;
	}

	/**
	 * Uses GroupCalendarManager, so it returns a different object from getCalendarProvider, though
	 * both are typed CalendarProvider.
	 */
	@Override
	public CalendarProvider getCalendarListProvider() {
		if(calendarListProvider == null)
			calendarListProvider = new GroupCalendarManager(context);

		return calendarListProvider;
	}

	@Override
	public AlarmService getAlarmService() {
		if(alarmService == null)
			alarmService = new AlarmProvider(context);

		return alarmService;
	}

	@Override
	public BlockList getBlockList() {
		if(blockList == null)
			blockList = new AndroidBlockList(context);

		return blockList;
	}

	/**
	 * One of the two sources built with the router as well as the context; the same router
	 * instance also goes to the file service.
	 */
	@Override
	public PackageController getPackageController() {
		if(packageController == null)
			packageController = new AppManager(context, router);

		return packageController;
	}

	/**
	 * Built with the router too, like the package controller, and the cached instance is reused
	 * for every later file request.
	 */
	@Override
	public FileService getFileService() {
		if(fileService == null)
			fileService = new FileManager(context, router);

		return fileService;
	}

	@Override
	public ImageSource getImageSource() {
		// Backed by ImageMediaCleaner; audio uses AudioMediaCleaner in the same way, while video
		// uses VideoMediaProvider.
		if(imageSource == null)
			imageSource = new ImageMediaCleaner(context);

		return imageSource;
	}

	@Override
	public UriResolver getVideoSource() {
		if(videoSource == null) {
			videoSource = new VideoMediaProvider(context);
		}

		return videoSource;
	}

	@Override
	public AudioSource getAudioSource() {
		if(audioSource == null)
			audioSource = new AudioMediaCleaner(context);

		return audioSource;
	}

	@Override
	public PlaylistManager getPlaylistManager() {
		if(playlistManager == null)
			playlistManager = new AndroidPlaylistManager(context);

		return playlistManager;
	}

	/**
	 * The concrete type is chosen inside CalendarAccessFactory.create, which returns an
	 * AndroidProviderImpl for the context.
	 */
	@Override
	public AndroidProvider getWallpaperSource() {
		if(wallpaperSource == null)
			wallpaperSource = CalendarAccessFactory.create(context);

		return wallpaperSource;
	}

	@Override
	public BookmarkSource getRingtoneSource() {
		if(ringtoneSource == null)
			ringtoneSource = new RingtoneSetter(context);

		return ringtoneSource;
	}

	@Override
	public BookmarkTarget getBookmarkTarget() {
		if(bookmarks == null)
			bookmarks = new BookmarkManager(context);

		return bookmarks;
	}

	@Override
	public TargetDataManager getTargetDataManager() {
		if(targetDataManager == null)
			targetDataManager = new AndroidTargetDataManager(context);

		return targetDataManager;
	}

	@Override
	public FtpServer getFtpServer() {
		if(ftpServer == null)
			ftpServer = new AndroidFtpServer(context);

		return ftpServer;
	}

	@Override
	public ThumbnailProvider getThumbnailProvider() {
		if(thumbnailProvider == null) {
			thumbnailProvider = new ThumbnailDecoder(context);
		}

		return thumbnailProvider;
	}

	@Override
	public NotifyManager getNotifyManager() {
		// Notifications are served by ContextHolderTarget, built from the same context as the
		// other sources.
		if(notifyManager == null)
			notifyManager = new ContextHolderTarget(context);

		return notifyManager;
	}

	@Override
	public ScreenController getScreenController() {
		if(screenController == null)
			screenController = new ScreenBrightnessManager(context);

		return screenController;
	}

	@Override
	public ImeController getImeController() {
		if(imeController == null)
			imeController = new ImeManager(context);

		return imeController;
	}

	/**
	 * Device information comes from DeviceInfoCollector and is cached like the other sources.
	 */
	@Override
	public DeviceInfoSource getInfoProvider() {
		if(infoProvider == null)
			infoProvider = new DeviceInfoCollector(context);

		return infoProvider;
	}
}
