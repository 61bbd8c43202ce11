/*
 * Turns push-service callbacks into the app's own local notifications and in-app updates. On
 * connect it broadcasts the registration ID within the app's package. When a notification arrives
 * with no saved token, it opens login. Otherwise it removes the pushed notification and reads
 * message_type from the JSON extras to pick the screen a tap opens and whether to show anything.
 * Along the way it tells OrderStateManager about order changes, broadcasts the arrival, and posts
 * a replacement through createNotification. Finally it passes the alert text to MyService, using a
 * fixed text instead for type 100.
 */
package cn.lansabex.tms_siji.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.lansabex.core.utils.AppUtils;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.MyApplication;
import cn.lansabex.tms_siji.ui.login.LoginActivity;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import cn.lansabex.tms_siji.ui.main.graborder.GrabOrderFragment;
import cn.lansabex.tms_siji.ui.main.graborder.MessageListActivity;
import cn.lansabex.tms_siji.ui.main.order.OrderStateManager;
import cn.lansabex.tms_siji.ui.main.order.TransOrderDetailActivity;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        LogUtils.e("onRegister" + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        LogUtils.e("onConnected-->" + isConnected + ",getRegistrationID=>" + JPushInterface.getRegistrationID(context));
        // The ID is re-sent on every connect; setPackage limits delivery to receivers inside this
        // app.
        Intent rid = new Intent("zhidanhyb.tms.siji.rid");
        rid.setPackage(context.getPackageName());
        rid.putExtra("rid", JPushInterface.getRegistrationID(context));
        context.sendBroadcast(rid);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);

        // This runs before the token check, so the grab-order model hears of the message even when
        // the user is then sent to login.
        GrabOrderFragment.GrabOrderModel.getInstance().notifyMessageChanged();
        LogUtils.e("onNotifyMessageArrived " + new Gson().toJson(notificationMessage));
        String message_type = "";
        String token = (String) SharedPreferencesUtil.getData(context, "token", "");
        // An empty token means there is no session, so the message is not parsed and message_type
        // stays empty for the alert step after this branch.
        if (StringUtils.isEmpty(token)) {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            // NEW_TASK is needed because a receiver's context is not an activity.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginIntent);
        } else {
            try {
                String extras = notificationMessage.notificationExtras;
                String title = notificationMessage.notificationTitle;
                String body = notificationMessage.notificationContent;
                int notificationId = notificationMessage.notificationId;
                //移除极光自动展示的通知，改由本地通知展示
                JPushInterface.clearNotificationById(context, notificationMessage.notificationId);
                Intent dataIntent = null;
                // A null or malformed extras string throws JSONException; the catch below then
                // opens the main screen and shows nothing.
                JSONObject data = new JSONObject(extras);
                message_type = data.optString("message_type");
                //                是否显示通知
                boolean isShow = false;
                // Each case picks the activity a tap opens and the "from" extra for
                // MessageListActivity: type 3 and 20 pass 2, 2 passes 0, 10 and 101 pass 3, and
                // 100 passes 1. Type 1 and unknown types pass none.
                switch (message_type) {
                    case "3":
                        dataIntent = new Intent(context, MessageListActivity.class);
                        dataIntent.putExtra("from", 2);
                        isShow = true;
                        break;
                    case "2":
                        HandleNewOrder(data);
                        dataIntent = new Intent(context, MessageListActivity.class);
                        dataIntent.putExtra("from", 0);

                        String msg = data.optString("message");
                        // Type 2 messages are split by which fixed text the message contains. The
                        // checks run in order, so a message holding several of these texts takes
                        // only the first matching branch.
                        if (msg != null && msg.contains("\u53d6\u6d88")) {
                            // 通过消息中的单号进行匹配
                            int hybpIndex = msg.indexOf("HYBP");
                            // The order number is the message from the prefix to its end; an index
                            // of 0 is skipped. For example, with 12 characters before "HYBP",
                            // substring(12) yields "HYBP…".
                            if (hybpIndex > 0) {
                                OrderStateManager.notifyCargoLoadingCancel(context, msg.substring(hybpIndex));
                            }
                            // This is checked independently of the HYBP case, so a message
                            // containing both prefixes reports both cancellations.
                            int hybyIndex = msg.indexOf("HYBY");
                            if (hybyIndex > 0) {
                                OrderStateManager.notifyWaybillCancel(context, msg.substring(hybyIndex));
                            }
                            isShow = true;
                        } else if (msg != null && msg.contains("\u4f01\u4e1a\u6307\u6d3e\u7ed9\u60a8\u4e00\u4e2a\u65b0\u914d\u8f7d\u5355")) {

                            //开启了直接进详情且应用在前台时不显示通知
                            try {
                                // The notification is hidden only when go_detail is true and the
                                // app is in the foreground; if reading the preference fails, it is
                                // shown.
                                if (!((boolean) SharedPreferencesUtil.getData(context, "go_detail", false)) ||
                                        !MyApplication.isForeRound) {
                                    isShow = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                isShow = true;
                            }
                            // This runs whether or not the notification is shown.
                            OrderStateManager.notifyCargoLoadingNew(context, null);

                        } else if (msg != null && msg.contains("\u6536\u8d27")) {
                            isShow = true;
                            OrderStateManager.notifyWayBillChanged();
                        } else if (msg != null && msg.contains("\u5378\u8d27")) {
                            isShow = true;
                            OrderStateManager.notifyWayBillChanged();
                        } else if (msg != null && msg.contains("\u5f02\u5e38\u4e0a\u62a5\u5df2\u88ab\u5904\u7406")) {
                            isShow = true;
                            OrderStateManager.notifyExceptionHandled();
                        } else if (msg != null && msg.contains("\u88c5\u8d27")) {
                            isShow = true;
                            OrderStateManager.notifyWayBillChanged();
                        } else {
                            isShow = true;
                        }

                        break;
                    case "1":

                        isShow = true;
                        dataIntent = new Intent(context, TransOrderDetailActivity.class);
                        break;
                    case "10":
                        isShow = true;
                        dataIntent = new Intent(context, MessageListActivity.class);
                        dataIntent.putExtra("from", 3);
                        break;
                    case "20"://审核通过
                        isShow = true;
                        dataIntent = new Intent(context, MessageListActivity.class);
                        dataIntent.putExtra("from", 2);
                        OrderStateManager.notifyAuthStateChanged();
                        break;
                    case "100":
                        //通知公告新消息
                        isShow = true;
                        dataIntent = new Intent(context, MessageListActivity.class);
                        dataIntent.putExtra("from", 1);
                        break;
                    case "101":
                        isShow = true;
                        dataIntent = new Intent(context, MessageListActivity.class);
                        dataIntent.putExtra("from", 3);
                        break;

                    default:

                        dataIntent = new Intent(context, MessageListActivity.class);
                        isShow = true;
                        break;
                }
                // Type 100 gets its own broadcast action; every other type, unknown ones included,
                // uses the shared action.
                if ("100".equals(message_type)) {
                    context.sendBroadcast(new Intent("zhidanhyb.chengyun.MESSAGE_RECEIVED_ACTION_NOTIFY"));
                } else {
                    context.sendBroadcast(new Intent("zhidanhyb.chengyun.MESSAGE_RECEIVED_ACTION"));
                }
                // dataIntent cannot be null here because every case, default included, assigns it.
                dataIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                if (isShow) {
                    // The local ID is the pushed ID plus one, so it never reuses the ID just
                    // cleared; pushed ID 7 becomes local ID 8.
                    createNotification(context, body, title, notificationId + 1, dataIntent, 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();

                // When the extras fail to parse, the main screen opens instead of posting a
                // notification.
                Intent mainIntent = new Intent(context, MainSijiActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
            }

        }
        // This runs on every arrival, including the no-token and parse-failure paths. message_type
        // is only set once parsing reaches it, so the type-100 replacement text applies only then.
        String alert = notificationMessage.notificationContent;
        if ("100".equals(message_type)) {
            alert = "\u5e73\u53f0\u53d1\u5e03\u4e86\u4e00\u6761\u65b0\u516c\u544a\uff0c\u8bf7\u53ca\u65f6\u67e5\u770b";
        }
        if (!TextUtils.isEmpty(alert)) {
            Intent intent = new Intent();
            intent.setClass(context, MyService.class);
            intent.putExtra("alert", alert);
            // startService can throw IllegalStateException when the app may not start a background
            // service; catching it lets the callback finish.
            try {
                context.startService(intent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the last entry of AppUtils.activities as the top activity (with none open there is
     * nothing to do). It only logs.
     */
    private void HandleNewOrder(JSONObject data) {
        int activitySize = AppUtils.activities.size();
        if (activitySize == 0) return;
        Activity activity = AppUtils.activities.get(activitySize - 1);
        for (int i = 0; i < activitySize; i++) {
            LogUtils.e("activity::" + AppUtils.activities.get(i).getClass().getName());
        }
        if (activity instanceof MainSijiActivity) {//抢单页面、订单列表
        }
    }

    /**
     * Both branches post under notifyId with auto-cancel set, so a tap opens mIntent and dismisses
     * the notification.
     */
    private void createNotification(Context mContext, String msg, String
            title, int notifyId, Intent mIntent, int autoCancel) {
        // From Android 8.0 on, a notification needs a channel. Creating channel "2" on every call
        // is allowed, and an existing channel with that ID is not duplicated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "2";
            String CHANNEL_ONE_NAME = "\u901a\u77e5";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(mContext, CHANNEL_ONE_ID);
            builder.setContentText(msg);
            builder.setContentTitle(title);
            builder.setChannelId(CHANNEL_ONE_ID);
            builder.setShowWhen(true);
            builder.setWhen(System.currentTimeMillis());
            // The request code is the current time cast to int, so successive notifications
            // usually get separate PendingIntents. FLAG_UPDATE_CURRENT therefore does not
            // overwrite an earlier notification's tap target.
            PendingIntent pIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(),
                    mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pIntent);
            builder.setLargeIcon(Icon.createWithResource(mContext, R.mipmap.logo));
            builder.setSmallIcon(Icon.createWithResource(mContext, R.mipmap.logo));
            builder.setChronometerCountDown(true);
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());//设置该通知发生的时间

            notificationManager.notify(notifyId, builder.build());
        } else {
            // Before Android 8.0, NotificationCompat builds the notification without a channel.
            int smallIcon = R.mipmap.ic_lancher_mi_driver;
            NotificationManager n = (NotificationManager)
                    mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            PendingIntent pIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.logo));
            builder.setSmallIcon(smallIcon);
            builder.setContentIntent(pIntent);
            builder.setContentTitle(title);
            builder.setContentText(msg);
            builder.setAutoCancel(true);
            n.notify(notifyId, builder.build());
        }
    }

}
