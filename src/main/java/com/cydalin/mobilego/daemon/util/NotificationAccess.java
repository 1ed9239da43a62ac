package com.cydalin.mobilego.daemon.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class NotificationAccess {

    /**
     * Is Notification Listener enabled.
     * It is used to check the notification access permission for background retrieve notification for Android(API Level > 17)
     * or Accessibility Service for Android those API Level is 17 or lower.
     *
     * @param context - Android context
     * @return {@code true} if the Notification access permission on Android(API level > 17) is enabled, or the
     *         Accessibility Service (used in Android API Level <= 17) is enabled.
     */
    public static boolean isNotificationListenerEnabled(Context context)
    {
        // Accessibility service used below API 18, checked by substring in the secure setting.
        final String notificationFetchService = "com.cydalin.mobilego.NotificationFetcherService";
        // Notification listener service used from API 18 on.
        final String notificationListenerService = "com.cydalin.mobilego.MGNotificationListenerService";
        // Below API 18 there is no notification listener, so accessibility services are checked
        // instead.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            String accessibilityEnabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if(accessibilityEnabled != null && accessibilityEnabled .contains(notificationFetchService))
            {
                return true;
            }
        }
        else
        {
            // Reads the secure setting by its raw key name; a match is a substring match on the
            // service name.
            String listenEnabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            if(listenEnabled != null && listenEnabled.contains(notificationListenerService))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Open the settings screen where the notification access permission (Android API Level > 17)
     * or the Accessibility Service (Android API Level 17 or lower) can be enabled.
     *
     * @param context - Android context
     */
    public static void openNotificationSettings(Context context) {
        // Same API 18 boundary as above: greater than JELLY_BEAN_MR1 equals at least
        // JELLY_BEAN_MR2.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            // NEW_TASK lets a non-activity context start the settings screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
