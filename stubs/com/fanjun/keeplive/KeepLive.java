/* Stand-in for KeepLive (not served here): startWork keeps the given KeepLiveService, calls its
 * onWorking() and posts the ongoing notification (title, text, icon) through NotificationManager;
 * tapping the notification reaches the ForegroundNotificationClickListener through a broadcast
 * registered on the application. No silent-music player and no helper services are run. */
package com.fanjun.keeplive;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.KeepLiveService;

public final class KeepLive {

    private static final int NOTIFICATION_ID = 13691;
    private static final String CHANNEL_ID = "keeplive";
    private static final String ACTION_CLICK = ".keeplive.NOTIFICATION_CLICK";

    private static boolean useSilenceMusic = true;
    private static ForegroundNotification foregroundNotification;
    private static KeepLiveService keepLiveService;
    private static BroadcastReceiver clickReceiver;

    private KeepLive() {
    }

    public enum RunMode {
        ENERGY
    }

    /** Kept only: this stand-in never plays the silent track. */
    public static void useSilenceMusice(boolean enable) {
        useSilenceMusic = enable;
    }

    public static void startWork(Application application, RunMode runMode,
                                 ForegroundNotification notification, KeepLiveService service) {
        foregroundNotification = notification;
        keepLiveService = service;
        postNotification(application, notification);
        service.onWorking();
    }

    private static void postNotification(final Application application, final ForegroundNotification notification) {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || notification == null) {
            return;
        }
        String action = application.getPackageName() + ACTION_CLICK;
        if (clickReceiver == null) {
            clickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (foregroundNotification != null
                            && foregroundNotification.getForegroundNotificationClickListener() != null) {
                        foregroundNotification.getForegroundNotificationClickListener()
                                .foregroundNotificationClick(context, intent);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(action);
            if (Build.VERSION.SDK_INT >= 33) {
                application.registerReceiver(clickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                application.registerReceiver(clickReceiver, filter);
            }
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getBroadcast(application, 0,
                new Intent(action).setPackage(application.getPackageName()), flags);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    notification.getTitle() == null ? CHANNEL_ID : notification.getTitle(),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(application, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(application);
        }
        builder.setContentTitle(notification.getTitle())
                .setContentText(notification.getDescription())
                .setSmallIcon(notification.getIconRes())
                .setOngoing(true)
                .setContentIntent(contentIntent);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
