package com.cydalin.mobilego.daemon.converter;

// Converters are created lazily on first request and then reused.
class AdapterHolder {
    private ContactSerializer contactConverter;
    private ContactGroupSerializer contactGroupConverter;
    private MessageConverter messageConverter;
    private CallLogAdapter callLogAdapter;
    private PcInfoAdapter pcInfoAdapter;
    private CalendarEventAdapter calendarEventConverter;
    private WallpaperConverter wallpaperConverter;
    private FileSerializer fileAdapter;
    private FileStreamSerializer folderConverter;
    private PlaylistAdapter playlistAdapter;
    private DataMemberSerializer calendarConverter;
    private PhoneNumberAdapter contactPhotoConverter;
    private NotifyAdapter notifyAdapter;
    private ImeSerializer intentConverter;
    private AccountAdapter accountAdapter;
    private ImageSerializer imageAdapter;
    private AudioConverter audioAdapter;
    private VideoConverter videoAdapter;
    private InstalledAppInfoSerializer installedAppAdapter;
    private ScreenSettingsAdapter screenSettingsAdapter;
    private BookmarkAdapter bookmarkConverter;
    private AlarmClockConverter albumConverter;
    private BlockedNumberAdapter blacklistConverter;

    /**
     * Kept for use by callers; the holder itself never reads it.
     */
    final IqCommandSerializer parent;

    /**
     * No converter is built here; each getter creates its own on first call.
     */
    AdapterHolder(IqCommandSerializer parent) {
        this.parent = parent;
    }

    /**
     * Each getter follows the same pattern: construct on first call, then return the cached
     * instance.
     */
    final ContactSerializer getContactsAdapter() {
        // The null check is unsynchronized, so two threads calling at once may each construct an
        // instance; only one stays cached.
        if (contactConverter == null)
            contactConverter = new ContactSerializer();
        return contactConverter;
    }

    final ContactGroupSerializer getCallAdapter() {
        if (contactGroupConverter == null)
            contactGroupConverter = new ContactGroupSerializer();
        return contactGroupConverter;
    }

    final MessageConverter getSmsAdapter() {
        if (messageConverter == null)
            messageConverter = new MessageConverter();
        return messageConverter;
    }

    final CallLogAdapter getCallLogAdapter() {
        if (callLogAdapter == null)
            callLogAdapter = new CallLogAdapter();
        return callLogAdapter;
    }

    final PcInfoAdapter getPcInfoAdapter() {
        if (pcInfoAdapter == null)
            pcInfoAdapter = new PcInfoAdapter();
        return pcInfoAdapter;
    }

    final CalendarEventAdapter getMediaScannerAdapter() {
        if (calendarEventConverter == null)
            calendarEventConverter = new CalendarEventAdapter();
        return calendarEventConverter;
    }

    final WallpaperConverter getPackageAdapter() {
        if (wallpaperConverter == null)
            wallpaperConverter = new WallpaperConverter();
        return wallpaperConverter;
    }

    /**
     * Returns a FileSerializer despite the getter name.
     */
    final FileSerializer getDeviceInfoAdapter() {
        if (fileAdapter == null)
            fileAdapter = new FileSerializer();
        return fileAdapter;
    }

    final FileStreamSerializer getScreenAdapter() {
        if (folderConverter == null)
            folderConverter = new FileStreamSerializer();
        return folderConverter;
    }

    final PlaylistAdapter getPlaylistAdapter() {
        if (playlistAdapter == null)
            playlistAdapter = new PlaylistAdapter();
        return playlistAdapter;
    }

    final DataMemberSerializer getStatisticsAdapter() {
        if (calendarConverter == null)
            calendarConverter = new DataMemberSerializer();
        return calendarConverter;
    }

    final PhoneNumberAdapter getBatteryAdapter() {
        if (contactPhotoConverter == null)
            contactPhotoConverter = new PhoneNumberAdapter();
        return contactPhotoConverter;
    }

    final NotifyAdapter getNotifyAdapter() {
        if (notifyAdapter == null)
            notifyAdapter = new NotifyAdapter();
        return notifyAdapter;
    }

    final ImeSerializer getMediaAdapter() {
        if (intentConverter == null)
            intentConverter = new ImeSerializer();
        return intentConverter;
    }

    final AccountAdapter getAccountAdapter() {
        if (accountAdapter == null)
            accountAdapter = new AccountAdapter();
        return accountAdapter;
    }

    /**
     * Returns an ImageSerializer; the field and getter keep the adapter naming.
     */
    final ImageSerializer getStorageInfoAdapter() {
        if (imageAdapter == null)
            imageAdapter = new ImageSerializer();
        return imageAdapter;
    }

    /**
     * Returns an AudioConverter under the adapter name.
     */
    final AudioConverter getConfirmOnPhoneAdapter() {
        if (audioAdapter == null)
            audioAdapter = new AudioConverter();
        return audioAdapter;
    }

    /**
     * Returns a VideoConverter under the adapter name.
     */
    final VideoConverter getStatusAdapter() {
        if (videoAdapter == null)
            videoAdapter = new VideoConverter();
        return videoAdapter;
    }

    /**
     * Returns an InstalledAppInfoSerializer under the adapter name.
     */
    final InstalledAppInfoSerializer getMobileGoImeAdapter() {
        if (installedAppAdapter == null)
            installedAppAdapter = new InstalledAppInfoSerializer();
        return installedAppAdapter;
    }

    final ScreenSettingsAdapter getScreenSettingsAdapter() {
        if (screenSettingsAdapter == null) {
            screenSettingsAdapter = new ScreenSettingsAdapter();
        }
        return screenSettingsAdapter;
    }

    final BookmarkAdapter getPackageChangeAdapter() {
        if (bookmarkConverter == null)
            bookmarkConverter = new BookmarkAdapter();
        return bookmarkConverter;
    }

    /**
     * Unlike the other getters these two are public rather than package-private final.
     */
    public AlarmClockConverter getMediaLibraryAdapter() {
        if (albumConverter == null)
            albumConverter = new AlarmClockConverter();
        return albumConverter;
    }

    public BlockedNumberAdapter getBlacklistConverter() {
        if (blacklistConverter == null)
            blacklistConverter = new BlockedNumberAdapter();
        return blacklistConverter;
    }

}
