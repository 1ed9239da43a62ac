package com.cydalin.mobilego.daemon.target;

/**
 * The default sounds: RingtoneManager type 1 (call), 2 (notification, used for SMS) and 4 (alarm),
 * each a content uri when read, and a media id or file path when written.
 */
public class RingtoneSetting implements Model {
    public String ringtone;
    public String notification;
    public String alarm;
}
