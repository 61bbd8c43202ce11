/*
 * Builds and posts notifications, then sets a launcher badge count. On Android 8.0+
 * sendNotification first registers a high-importance channel and builds with that channel id;
 * below 8.0 it uses a NotificationCompat builder without a channel. Before posting, showNum reads
 * a stored count and picks a manufacturer-specific badge route by testing Build.MANUFACTURER: a
 * reflective call on the notification, a broadcast, or a content-provider call. The
 * NotificationManager is fetched lazily and shared by every post.
 */
package cn.lansabex.core.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.utils.DifferentNotifications;

import com.apkfuns.logutils.LogUtils;

/**
 * Notification工具类
 */
public class NotificationHelper  {




    /**
     * The builder in getChannelNotification passes id, so id must name the channel that
     * createNotificationChannel registers.
     */
    public static final String name="channel_name_1";
    public static final String id="channel_1";

    private NotificationManager manager;
    Context context;


    public NotificationHelper(Context context) {
        super();
        this.context = context;
    }


    public int currentNum = 0;

    @TargetApi(Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // Re-creating a channel with an existing id and the same values has no effect, so
        // sendNotification calls this before every post.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            getManager().createNotificationChannel(channel);
        }
    }

    /**
     * Fetched on first use and cached in manager for later calls.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private Notification.Builder getChannelNotification(String title, String content, PendingIntent pendingIntent) {
        // Uses the application context and the channel id; setAutoCancel removes the notification
        // when the user taps it.
        return new Notification.Builder(context.getApplicationContext(), id)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);
    }

    /**
     * Builder used below 8.0, with no channel id and the same title, text, icon, intent and
     * auto-cancel as the channel builder.
     */
    public  NotificationCompat.Builder getNotification_25(String title, String content, PendingIntent pendingIntent) {
        return new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setContentText(content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);
    }


    /**
     * Posting again with the same notifyId replaces the earlier notification rather than adding
     * another. showNum runs before notify because setBadgeOfMiui edits the Notification object,
     * and that edit only takes effect if it happens before posting.
     */
    public void sendNotification(int notifyId, String title, String content, PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            Notification notification = getChannelNotification(title, content, pendingIntent).build();
            showNum(notification);
            getManager().notify(notifyId, notification);
        } else {
            Notification notification =getNotification_25(title, content, pendingIntent).build();
            showNum(notification);
            getManager().notify(notifyId, notification);
        }
    }


    private void showNum(Notification notification){
        // The badge count comes from the stored "num" value, defaulting to 0, not from how many
        // notifications this class has posted.
        int num  = (int) SharedPreferencesUtil.getData(context, "num", 0);
        // Branches are tested in order and the first match wins. The first two compare the whole
        // manufacturer string ignoring case; later ones look for a substring in the lower-cased
        // string. Branches with no call leave the badge unchanged.
        if(Build.MANUFACTURER.equalsIgnoreCase("xiaomi")){
            setBadgeOfMiui(notification,num);
        }else if(Build.MANUFACTURER.equalsIgnoreCase("sony")) {
            // 该厂商暂不设置角标
        }else if(Build.MANUFACTURER.toLowerCase().contains("samsung")
                || Build.MANUFACTURER.toLowerCase().contains("lg")){
            setBadgeOfSamsung(context,num);
        }else if(Build.MANUFACTURER.toLowerCase().contains("htc")
                || Build.MANUFACTURER.toLowerCase().contains("nova")){
            // 该厂商暂不设置角标
        }else if(Build.MANUFACTURER.toLowerCase().contains("oppo")){
            LogUtils.e("------------OPPO");
            setBadgeOfOppo(notification,num);
        }else if(Build.MANUFACTURER.toLowerCase().contains("vivo")){
            LogUtils.e("------------OPPO");
        }
    }


    /**
     * 应用角标,三星专用
     */
    private static void setBadgeOfSamsung(Context context, int count) {
        // If no launcher class name is found, no broadcast is sent. Otherwise the count goes out
        // with the package and launcher class names, and any failure is only logged.
        String launcherClassName = DifferentNotifications.getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", launcherClassName);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SAMSUNG Badge error","set Badge failed");
        }
    }

    private void setBadgeOfOppo( Notification notification,  int count) {
        try {
            Bundle extra = new Bundle();
            extra.putInt("app_badge_count", count);
            // Asks a content provider to store the count, passing it both as the string argument
            // and in the bundle. Any Throwable, such as on a device without that provider, is
            // caught and logged so the notification is still posted.
            context.getContentResolver()
                    .call(
                            Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount",
                            String.valueOf(count), extra
                    );
        } catch (Throwable e) {
            LogUtils.e("err"+e.getMessage());
        }
    }

    /**
     * 应用角标,xiaomi手机专用
     */
    private void setBadgeOfMiui(Notification notification , int count) {
        try {
            // Reads a field named extraNotification declared on the Notification class and calls
            // its setMessageCount. Where that field or method doesn't exist, reflection throws and
            // the catch only logs, leaving the notification unchanged.
            Object extraNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class).invoke(extraNotification, count);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Xiaomi Badge error","set Badge failed");
        }
    }

    private void setBadgeOfVivo(Notification notification, int count) {
        final String CHANGE_APP_BADGE_COUNT_INTENT = "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM";
        final String CHANGE_APP_BADGE_COUNT_PKG = "packageName";
        final String CHANGE_APP_BADGE_COUNT_CLS = "notificationNum";

        final int intent_num = count;

        Intent intent = new Intent(CHANGE_APP_BADGE_COUNT_INTENT);
        intent.putExtra(CHANGE_APP_BADGE_COUNT_PKG, context.getPackageName());
        intent.putExtra(CHANGE_APP_BADGE_COUNT_CLS, intent_num);
        context.sendBroadcast(intent);
    }


}
