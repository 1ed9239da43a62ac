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
 * Lazily builds each data source on first request and caches it for later calls. Field names do
 * not match the types they hold, so go by the getter's return type. There is no synchronization,
 * so concurrent first calls may build two instances.
 */
public class AndroidTargetFactory implements DataSources {
	private Context context;

	private AlarmProvider emails;
	private BlockList ims;
	private CalendarSource organizations;
	private ContactStore phones;
	private ContactGroupStore contactGroups;
	private CallStore calls;
	private ImeController imeController;
	private DeviceInfoSource infoProvider;
	private CallLogStore postals;
	private SmsOperations photos;
	private CalendarProvider websites;
	private CalendarProvider groups;
	com.cydalin.mobilego.daemon.cmd.CommandRouter router;
	private PackageController sipAddresses;
	private FileService structuredName;
	private ImageSource emailTypes;
	private UriResolver contactMethods;
	private AudioSource specialDates;
	private PlaylistManager identities;
	private AndroidProvider nameData;
	private BookmarkSource phoneData;
	private BookmarkTarget bookmarks;
	private TargetDataManager companyData;
	private ThumbnailProvider addressData;
	private FtpServer titleData;
	private NotifyManager customData;
	private ScreenController extraData;

	public AndroidTargetFactory(Context ctx, com.cydalin.mobilego.daemon.cmd.CommandRouter router) {
		this.context = ctx;
		this.router = router;
	}

	@Override
	public CalendarSource getCalendarSource() {
		// The storage provider is served under this getter.
		if(organizations == null)
			organizations = new StorageInfoProvider(context);

		return organizations;
	}

	@Override
	public ContactStore getContactStore() {
		if(phones == null)
			phones = new RawContactStore(context);

		return phones;
	}

	@Override
	public ContactGroupStore getContactGroupStore() {
		if(contactGroups == null)
			contactGroups = new ContactGroupProvider(context);

		return contactGroups;
	}

	@Override
	public CallLogStore getCallLogSource() {
		if(postals == null)
			postals = new AndroidCallLogStore(context);

		return postals;
	}

	@Override
	public CallStore getCallStore() {
		if(calls == null)
			calls = new AndroidCallStore(context);

		return calls;
	}

	@Override
	public SmsOperations getSmsOperations() {
		if(photos == null)
			photos = new SmsProvider(context);

		return photos;
	}

	@Override
	public CalendarProvider getCalendarProvider() {
		if(websites == null)
			websites = new CalendarManager(context);

		return websites;
	}

	@Override
	public CalendarProvider getBackupCalendarProvider() {
		if(groups == null)
			groups = new GroupCalendarManager(context);

		return groups;
	}

	@Override
	public AlarmService getAlarmService() {
		if(emails == null)
			emails = new AlarmProvider(context);

		return emails;
	}

	@Override
	public BlockList getLocationSource() {
		if(ims == null)
			ims = new AndroidBlockList(context);

		return ims;
	}

	@Override
	public PackageController getPackageController() {
		// These sources also receive the command router.
		if(sipAddresses == null)
			sipAddresses = new AppManager(context, router);

		return sipAddresses;
	}

	@Override
	public FileService getFileService() {
		if(structuredName == null)
			structuredName = new FileManager(context, router);

		return structuredName;
	}

	@Override
	public ImageSource getImageSource() {
		if(emailTypes == null)
			emailTypes = new ImageMediaCleaner(context);

		return emailTypes;
	}

	@Override
	public UriResolver getUriResolver() {
		if(contactMethods == null) {
			contactMethods = new VideoMediaProvider(context);
		}

		return contactMethods;
	}

	@Override
	public AudioSource getAudioSource() {
		if(specialDates == null)
			specialDates = new AudioMediaCleaner(context);

		return specialDates;
	}

	@Override
	public PlaylistManager getPlaylistManager() {
		if(identities == null)
			identities = new AndroidPlaylistManager(context);

		return identities;
	}

	@Override
	public AndroidProvider getAndroidProvider() {
		if(nameData == null)
			nameData = CalendarAccessFactory.create(context);

		return nameData;
	}

	@Override
	public BookmarkSource getBookmarkSource() {
		if(phoneData == null)
			phoneData = new RingtoneSetter(context);

		return phoneData;
	}

	@Override
	public BookmarkTarget getBookmarkTarget() {
		if(bookmarks == null)
			bookmarks = new BookmarkManager(context);

		return bookmarks;
	}

	@Override
	public TargetDataManager getTargetDataManager() {
		if(companyData == null)
			companyData = new AndroidTargetDataManager(context);

		return companyData;
	}

	@Override
	public FtpServer getFtpServer() {
		if(titleData == null)
			titleData = new AndroidFtpServer(context);

		return titleData;
	}

	@Override
	public ThumbnailProvider getThumbnailProvider() {
		if(addressData == null) {
			addressData = new ThumbnailDecoder(context);
		}

		return addressData;
	}

	@Override
	public NotifyManager getNotifyManager() {
		if(customData == null)
			customData = new ContextHolderTarget(context);

		return customData;
	}

	@Override
	public ScreenController getScreenController() {
		if(extraData == null)
			extraData = new ScreenBrightnessManager(context);

		return extraData;
	}

	@Override
	public ImeController getImeController() {
		if(imeController == null)
			imeController = new ImeManager(context);

		return imeController;
	}

	@Override
	public DeviceInfoSource getInfoProvider() {
		if(infoProvider == null)
			infoProvider = new DeviceInfoCollector(context);

		return infoProvider;
	}
}
