package com.cydalin.mobilego.daemon.converter;

// Converters are created lazily on first request and then reused.
class AdapterHolder {
    private ContactConverter contactConverter;
    private ContactGroupConverter contactGroupConverter;
    private MessageConverter messageConverter;
    private CallLogAdapter callLogAdapter;
    private PcInfoAdapter pcInfoAdapter;
    private CalendarEventConverter calendarEventConverter;
    private WallpaperConverter wallpaperConverter;
    private FileSerializer fileAdapter;
    private FolderConverter folderConverter;
    private PlaylistAdapter playlistAdapter;
    private CalendarConverter calendarConverter;
    private ContactPhotoConverter contactPhotoConverter;
    private NotifyAdapter notifyAdapter;
    private IntentConverter intentConverter;
    private AccountAdapter accountAdapter;
    private ImageSerializer imageAdapter;
    private AudioConverter audioAdapter;
    private VideoConverter videoAdapter;
    private InstalledAppInfoSerializer installedAppAdapter;
    private ScreenSettingsAdapter screenSettingsAdapter;
    private BookmarkConverter bookmarkConverter;
    private AlbumConverter albumConverter;
    private BlacklistConverter blacklistConverter;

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
    final ContactConverter getContactConverter() {
        // The null check is unsynchronized, so two threads calling at once may each construct an
        // instance; only one stays cached.
        if (contactConverter == null)
            contactConverter = new ContactConverter();
        return contactConverter;
    }

    final ContactGroupConverter getContactGroupConverter() {
        if (contactGroupConverter == null)
            contactGroupConverter = new ContactGroupConverter();
        return contactGroupConverter;
    }

    final MessageConverter getMessageConverter() {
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

    final CalendarEventConverter getCalendarEventConverter() {
        if (calendarEventConverter == null)
            calendarEventConverter = new CalendarEventConverter();
        return calendarEventConverter;
    }

    final WallpaperConverter getWallpaperConverter() {
        if (wallpaperConverter == null)
            wallpaperConverter = new WallpaperConverter();
        return wallpaperConverter;
    }

    /**
     * Returns a FileSerializer despite the getter name.
     */
    final FileSerializer getFileAdapter() {
        if (fileAdapter == null)
            fileAdapter = new FileSerializer();
        return fileAdapter;
    }

    final FolderConverter getFolderConverter() {
        if (folderConverter == null)
            folderConverter = new FolderConverter();
        return folderConverter;
    }

    final PlaylistAdapter getPlaylistAdapter() {
        if (playlistAdapter == null)
            playlistAdapter = new PlaylistAdapter();
        return playlistAdapter;
    }

    final CalendarConverter getCalendarConverter() {
        if (calendarConverter == null)
            calendarConverter = new CalendarConverter();
        return calendarConverter;
    }

    final ContactPhotoConverter getContactPhotoConverter() {
        if (contactPhotoConverter == null)
            contactPhotoConverter = new ContactPhotoConverter();
        return contactPhotoConverter;
    }

    final NotifyAdapter getNotifyAdapter() {
        if (notifyAdapter == null)
            notifyAdapter = new NotifyAdapter();
        return notifyAdapter;
    }

    final IntentConverter getIntentConverter() {
        if (intentConverter == null)
            intentConverter = new IntentConverter();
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
    final ImageSerializer getImageAdapter() {
        if (imageAdapter == null)
            imageAdapter = new ImageSerializer();
        return imageAdapter;
    }

    /**
     * Returns an AudioConverter under the adapter name.
     */
    final AudioConverter getAudioAdapter() {
        if (audioAdapter == null)
            audioAdapter = new AudioConverter();
        return audioAdapter;
    }

    /**
     * Returns a VideoConverter under the adapter name.
     */
    final VideoConverter getVideoAdapter() {
        if (videoAdapter == null)
            videoAdapter = new VideoConverter();
        return videoAdapter;
    }

    /**
     * Returns an InstalledAppInfoSerializer under the adapter name.
     */
    final InstalledAppInfoSerializer getInstalledAppAdapter() {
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

    final BookmarkConverter getBookmarkConverter() {
        if (bookmarkConverter == null)
            bookmarkConverter = new BookmarkConverter();
        return bookmarkConverter;
    }

    /**
     * Unlike the other getters these two are public rather than package-private final.
     */
    public AlbumConverter getAlbumConverter() {
        if (albumConverter == null)
            albumConverter = new AlbumConverter();
        return albumConverter;
    }

    public BlacklistConverter getBlacklistConverter() {
        if (blacklistConverter == null)
            blacklistConverter = new BlacklistConverter();
        return blacklistConverter;
    }

}
