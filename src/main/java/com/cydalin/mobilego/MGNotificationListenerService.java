package com.cydalin.mobilego;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Base64;

import com.cydalin.mobilego.daemon.cmd.target.NotificationCommand;
import com.cydalin.mobilego.daemon.target.NotifyData;

import java.io.ByteArrayOutputStream;

/**
 * Turns each posted notification into a NotificationCommand.fetchAction broadcast carrying its
 * NotifyData, and reports the listener's start and stop.
 */
public class MGNotificationListenerService extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
        sendBroadcast(new Intent(NotificationCommand.startAction).setPackage(getPackageName()));
    }

    @Override
    public void onListenerDisconnected() {
        sendBroadcast(new Intent(NotificationCommand.stopAction).setPackage(getPackageName()));
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification n = sbn.getNotification();
        Bundle extras = n.extras;
        NotifyData data = new NotifyData();
        data.tickerText = text(n.tickerText);
        data.title = text(extras.getCharSequence(Notification.EXTRA_TITLE));
        data.text = text(extras.getCharSequence(Notification.EXTRA_TEXT));
        data.subText = text(extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
        data.summaryText = text(extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT));
        CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        data.textLines = lines == null ? null : TextUtils.join("\n", lines);
        Object icon = extras.get(Notification.EXTRA_LARGE_ICON);
        // From Android 6 on the large icon is an Icon: its drawable gives the bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && icon instanceof Icon) {
            Drawable drawable = ((Icon) icon).loadDrawable(this);
            icon = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        }
        if (icon instanceof Bitmap) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ((Bitmap) icon).compress(Bitmap.CompressFormat.PNG, 100, png);
            data.setBitmap(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        }
        data.packageName = sbn.getPackageName();
        data.time = sbn.getPostTime();
        Intent intent = new Intent(NotificationCommand.fetchAction).setPackage(getPackageName());
        intent.putExtra("NotifyData", data);
        sendBroadcast(intent);
    }

    private static String text(CharSequence cs) {
        return cs == null ? null : cs.toString();
    }
}
