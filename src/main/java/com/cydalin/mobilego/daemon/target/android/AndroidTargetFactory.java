package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;

import com.cydalin.mobilego.daemon.target.AlarmService;
import com.cydalin.mobilego.daemon.target.AndroidProvider;
import com.cydalin.mobilego.daemon.target.AudioMediaSource;
import com.cydalin.mobilego.daemon.target.BaseCmdManager;
import com.cydalin.mobilego.daemon.target.BookmarkSource;
import com.cydalin.mobilego.daemon.target.CalendarSource;
import com.cydalin.mobilego.daemon.target.CalendarStore;
import com.cydalin.mobilego.daemon.target.ChunkSpec;
import com.cydalin.mobilego.daemon.target.ContactStore;
import com.cydalin.mobilego.daemon.target.EventSource;
import com.cydalin.mobilego.daemon.target.FileService;
import com.cydalin.mobilego.daemon.target.FtpServer;
import com.cydalin.mobilego.daemon.target.GroupDataSource;
import com.cydalin.mobilego.daemon.target.ImDataSource;
import com.cydalin.mobilego.daemon.target.ImSource;
import com.cydalin.mobilego.daemon.target.ImageMediaSource;
import com.cydalin.mobilego.daemon.target.MetaDataSource;
import com.cydalin.mobilego.daemon.target.NicknameSource;
import com.cydalin.mobilego.daemon.target.NotifyManager;
import com.cydalin.mobilego.daemon.target.PackageController;
import com.cydalin.mobilego.daemon.target.PlaylistManager;
import com.cydalin.mobilego.daemon.target.RelationSource;
import com.cydalin.mobilego.daemon.target.ScreenController;
import com.cydalin.mobilego.daemon.target.SmsOperations;
import com.cydalin.mobilego.daemon.target.TargetDataManager;
import com.cydalin.mobilego.daemon.target.ThumbnailProvider;
import com.cydalin.mobilego.daemon.target.UriResolver;
import com.cydalin.mobilego.daemon.target.android.file.DataProvider;

/**
 * Lazily builds each data source on first request and caches it for later calls. Field names do
 * not match the types they hold, so go by the getter's return type. There is no synchronization,
 * so concurrent first calls may build two instances.
 */
public class AndroidTargetFactory implements DataProvider {
	private Context context;

	private AlarmProvider emails;
	private AndroidImSource ims;
	private NicknameSource nicknames;
	private ChunkSpec notes;
	private CalendarSource organizations;
	private ContactStore phones;
	private BaseCmdManager postals;
	private SmsOperations photos;
	private CalendarStore websites;
	private CalendarStore groups;
	private EventSource events;
	private RelationSource relations;
	com.cydalin.mobilego.daemon.cmd.CommandRouter router;
	private PackageController sipAddresses;
	private FileService structuredName;
	private ImageMediaSource emailTypes;
	private UriResolver contactMethods;
	private AudioMediaSource specialDates;
	private PlaylistManager identities;
	private AndroidProvider nameData;
	private BookmarkSource phoneData;
	private TargetDataManager companyData;
	private ThumbnailProvider addressData;
	private ImDataSource imData;
	private NotifyManager customData;
	private GroupDataSource groupData;
	private ScreenController extraData;
	private AndroidMetaDataSource metaData;

	public AndroidTargetFactory(Context ctx, com.cydalin.mobilego.daemon.cmd.CommandRouter router) {
		this.context = ctx;
		this.router = router;
	}

	@Override
	public ChunkSpec getNotes() {
		if(notes == null)
			notes = new AndroidChunkSpec(context);

		return notes;
	}

	@Override
	public CalendarSource getOrganizations() {
		// The storage provider is served under this getter.
		if(organizations == null)
			organizations = new StorageInfoProvider(context);

		return organizations;
	}

	@Override
	public ContactStore getPhones() {
		if(phones == null)
			phones = new AndroidContactStore(context);

		return phones;
	}

	@Override
	public BaseCmdManager getPostals() {
		if(postals == null)
			postals = new AndroidCmdManager(context);

		return postals;
	}

	@Override
	public SmsOperations getPhotos() {
		if(photos == null)
			photos = new AndroidSmsOperations(context);

		return photos;
	}

	@Override
	public CalendarStore getWebsites() {
		if(websites == null)
			websites = new CalendarManager(context);

		return websites;
	}

	@Override
	public CalendarStore getGroups() {
		if(groups == null)
			groups = new GroupCalendarManager(context);

		return groups;
	}

	@Override
	public EventSource getEvents() {
		if(events == null)
			events = new AndroidEventSource(context);

		return events;
	}

	@Override
	public RelationSource getRelations() {
		if(relations == null)
			relations = new AndroidRelationSource(context);

		return relations;
	}

	@Override
	public AlarmService getEmails() {
		if(emails == null)
			emails = new AlarmProvider(context);

		return emails;
	}

	@Override
	public ImSource getIms() {
		if(ims == null)
			ims = new AndroidImSource(context);

		return ims;
	}

	@Override
	public NicknameSource getNicknames() {
		if(nicknames == null)
			nicknames = new AndroidNicknameSource(context);

		return nicknames;
	}

	@Override
	public PackageController getSipAddresses() {
		// These sources also receive the command router.
		if(sipAddresses == null)
			sipAddresses = new AppManager(context, router);

		return sipAddresses;
	}

	@Override
	public FileService getStructuredName() {
		if(structuredName == null)
			structuredName = new FileManager(context, router);

		return structuredName;
	}

	@Override
	public ImageMediaSource getEmailTypes() {
		if(emailTypes == null)
			emailTypes = new ImageMediaCleaner(context);

		return emailTypes;
	}

	@Override
	public UriResolver getContactMethods() {
		if(contactMethods == null) {
			contactMethods = new VideoMediaProvider(context);
		}

		return contactMethods;
	}

	@Override
	public AudioMediaSource getSpecialDates() {
		if(specialDates == null)
			specialDates = new AudioMediaCleaner(context);

		return specialDates;
	}

	@Override
	public PlaylistManager getIdentities() {
		if(identities == null)
			identities = new AndroidPlaylistManager(context);

		return identities;
	}

	@Override
	public AndroidProvider getNameData() {
		if(nameData == null)
			nameData = CalendarAccessFactory.create(context);

		return nameData;
	}

	@Override
	public BookmarkSource getPhoneData() {
		if(phoneData == null)
			phoneData = new AndroidBookmarkSource(context);

		return phoneData;
	}

	@Override
	public TargetDataManager getCompanyData() {
		if(companyData == null)
			companyData = new AndroidTargetDataManager(context);

		return companyData;
	}

	@Override
	public FtpServer getTitleData() {
		// Always null: no FTP server is provided.
		return null;
	}

	@Override
	public ThumbnailProvider getAddressData() {
		if(addressData == null) {
			addressData = new ThumbnailDecoder(context);
		}

		return addressData;
	}

	@Override
	public ImDataSource getImData() {
		if(imData == null)
			imData = new AndroidImDataSource(context, router);

		return imData;
	}

	@Override
	public NotifyManager getCustomData() {
		if(customData == null)
			customData = new AndroidNotifyManager(context);

		return customData;
	}

	@Override
	public GroupDataSource getGroupData() {
		if(groupData == null)
			groupData = new AndroidGroupDataSource(context);

		return groupData;
	}

	@Override
	public ScreenController getExtraData() {
		if(extraData == null)
			extraData = new AndroidScreenController(context);

		return extraData;
	}

	@Override
	public MetaDataSource getMetaData() {
		if(metaData == null)
			metaData = new AndroidMetaDataSource(context);

		return metaData;
	}
}
