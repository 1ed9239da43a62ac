/*
 * Keeps one instance of each XStream converter used by the owning IqCommandSerializer and hands it
 * out on demand. Every getter follows the same steps: check its field, build the converter with
 * its no-argument constructor only while that field is null, then return the field. No field is
 * ever cleared in this class, so each getter returns the same object on every call after the
 * first. Any state a converter holds is therefore shared by all callers that reach it through this
 * holder. The getters take no lock.
 */
package com.cydalin.mobilego.daemon.converter;

// Converters are created lazily on first request and then reused.
class AdapterHolder {
    /**
     * Each converter field below starts null and is filled only by its own getter. Several field
     * names differ from their types; for example, fileAdapter holds a FileSerializer and
     * blacklistConverter a BlockedNumberAdapter.
     */
    private ContactSerializer contactConverter;
    private ContactGroupSerializer contactGroupConverter;
    private MessageConverter messageConverter;
    private CallLogAdapter callLogAdapter;
    private PcInfoAdapter pcInfoAdapter;
    private CalendarEventAdapter calendarEventConverter;
    private WallpaperConverter wallpaperConverter;
    private FileSerializer fileAdapter;
    private FileStreamSerializer fileStreamConverter;
    private PlaylistAdapter playlistAdapter;
    private DataMemberSerializer dataMemberConverter;
    private PhoneNumberAdapter phoneNumberAdapter;
    private NotifyAdapter notifyAdapter;
    private ImeSerializer imeConverter;
    private AccountAdapter accountAdapter;
    private ImageSerializer imageAdapter;
    private AudioConverter audioAdapter;
    private VideoConverter videoAdapter;
    private InstalledAppInfoSerializer installedAppAdapter;
    private ScreenSettingsAdapter screenSettingsAdapter;
    private BookmarkAdapter bookmarkConverter;
    private AlarmClockConverter alarmClockConverter;
    private BlockedNumberAdapter blacklistConverter;

    /**
     * The owning serializer, passed in at construction. It is final, so a holder stays tied to the
     * same parent for its whole life.
     */
    final IqCommandSerializer parent;

    /**
     * Only stores parent and builds no converter, so creating a holder costs nothing until a
     * getter is called.
     */
    AdapterHolder(IqCommandSerializer parent) {
        this.parent = parent;
    }

    /**
     * On a single thread the null check lets construction happen at most once per holder; every
     * later call goes straight to the return.
     */
    final ContactSerializer getContactsAdapter() {
        if (contactConverter == null)
            contactConverter = new ContactSerializer();
        return contactConverter;
    }

    final ContactGroupSerializer getContactGroupAdapter() {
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

    final CalendarEventAdapter getCalendarEventAdapter() {
        if (calendarEventConverter == null)
            calendarEventConverter = new CalendarEventAdapter();
        return calendarEventConverter;
    }

    final WallpaperConverter getWallpaperAdapter() {
        if (wallpaperConverter == null)
            wallpaperConverter = new WallpaperConverter();
        return wallpaperConverter;
    }

    final FileSerializer getFileAdapter() {
        if (fileAdapter == null)
            fileAdapter = new FileSerializer();
        return fileAdapter;
    }

    final FileStreamSerializer getFileStreamAdapter() {
        if (fileStreamConverter == null)
            fileStreamConverter = new FileStreamSerializer();
        return fileStreamConverter;
    }

    final PlaylistAdapter getPlaylistAdapter() {
        if (playlistAdapter == null)
            playlistAdapter = new PlaylistAdapter();
        return playlistAdapter;
    }

    final DataMemberSerializer getDataMemberAdapter() {
        if (dataMemberConverter == null)
            dataMemberConverter = new DataMemberSerializer();
        return dataMemberConverter;
    }

    final PhoneNumberAdapter getPhoneNumberAdapter() {
        if (phoneNumberAdapter == null)
            phoneNumberAdapter = new PhoneNumberAdapter();
        return phoneNumberAdapter;
    }

    final NotifyAdapter getNotifyAdapter() {
        if (notifyAdapter == null)
            notifyAdapter = new NotifyAdapter();
        return notifyAdapter;
    }

    final ImeSerializer getImeAdapter() {
        if (imeConverter == null)
            imeConverter = new ImeSerializer();
        return imeConverter;
    }

    /**
     * The AccountAdapter returned here writes Phone objects as account elements.
     */
    final AccountAdapter getAccountAdapter() {
        if (accountAdapter == null)
            accountAdapter = new AccountAdapter();
        return accountAdapter;
    }

    final ImageSerializer getImageAdapter() {
        if (imageAdapter == null)
            imageAdapter = new ImageSerializer();
        return imageAdapter;
    }

    final AudioConverter getAudioAdapter() {
        if (audioAdapter == null)
            audioAdapter = new AudioConverter();
        return audioAdapter;
    }

    final VideoConverter getVideoAdapter() {
        if (videoAdapter == null)
            videoAdapter = new VideoConverter();
        return videoAdapter;
    }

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

    final BookmarkAdapter getBookmarkAdapter() {
        if (bookmarkConverter == null)
            bookmarkConverter = new BookmarkAdapter();
        return bookmarkConverter;
    }

    /**
     * Unlike the getters above, this one and getBlacklistConverter are public and not final, so a
     * subclass may override them.
     */
    public AlarmClockConverter getAlarmClockAdapter() {
        if (alarmClockConverter == null)
            alarmClockConverter = new AlarmClockConverter();
        return alarmClockConverter;
    }

    /**
     * The name says converter, but it returns a BlockedNumberAdapter cached in blacklistConverter.
     */
    public BlockedNumberAdapter getBlacklistConverter() {
        if (blacklistConverter == null)
            blacklistConverter = new BlockedNumberAdapter();
        return blacklistConverter;
    }

}
