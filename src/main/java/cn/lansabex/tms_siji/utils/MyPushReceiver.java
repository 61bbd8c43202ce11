/*
 * Handles push broadcasts by their action string. On registration it stores the registration ID in
 * shared preferences under "rid". On arrival or tap it reads the saved token and the JSON extras
 * to choose a screen. Arrival also calls handleReceive, which broadcasts the alert and extras
 * within the package and passes a non-empty alert to MyService. Any exception, such as missing
 * extras or a missing push_type key, is caught and printed at the end of onReceive.
 */
package cn.lansabex.tms_siji.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.core.utils.StringUtils;
import cn.lansabex.tms_siji.ui.login.LoginActivity;
import cn.lansabex.tms_siji.ui.main.MainSijiActivity;
import cn.lansabex.tms_siji.ui.main.order.TransOrderDetailActivity;

import com.apkfuns.logutils.LogUtils;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
@Deprecated
public class MyPushReceiver extends BroadcastReceiver {
    /**
     * This is set to true on arrival and on a tap with a token; nothing in this class sets it back
     * to false.
     */
    public static boolean isBackground = false;

    private static final String TAG = "JIGUANG";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // If the broadcast has no extras, bundle is null, and the NullPointerException that
            // follows lands in the outer catch.
            Bundle bundle = intent.getExtras();
            LogUtils.e("Receive==" + intent.getAction());
            Log.d(TAG, "[MyReceiver] " + intent.getAction());

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                SharedPreferencesUtil.saveData(context, "rid", regId);
                LogUtils.e("rid=" + regId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                    Log.d(TAG, "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5");
                    int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                    Log.d(TAG, "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5\u7684ID: " + notifactionId);
                    Intent mainIntent;
                    isBackground = true;
                    String token = (String) SharedPreferencesUtil.getData(context, "token", "");
                    // Without a token the login intent is prepared and the JSON extras are not
                    // read in this branch.
                    if (StringUtils.isEmpty(token)) {
                        mainIntent = new Intent(context, LoginActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        isBackground = true;
                        String extra = bundle.getString("cn.jpush.android.EXTRA");
                        LogUtils.d("extra___>" + extra);
                        JSONObject jsonObject = new JSONObject(extra);
                        // getString throws when push_type is absent, which skips handleReceive
                        // through the outer catch.
                        if (jsonObject.getString("push_type").equals("10")) {

                            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningTaskInfo> runningTasks;
                            runningTasks = am.getRunningTasks(1);
                            ComponentName cn = runningTasks.get(0).topActivity;
                            String className = cn.getClassName();
                            boolean go_detail = (boolean) SharedPreferencesUtil.getData(context, "go_detail", false);
                            // Both branches target the detail screen; only with go_detail off does
                            // the intent carry order_code and the new-task flags.
                            if (go_detail) {
                                mainIntent = new Intent(context, TransOrderDetailActivity.class);
                            } else {
                                mainIntent = new Intent(context, TransOrderDetailActivity.class);
                                mainIntent.putExtra("order_code", jsonObject.optString("order_code"));
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        } else if (jsonObject.getString("push_type").equals("40")) {
                            mainIntent = new Intent(context, TransOrderDetailActivity.class);
                        } else {
                            mainIntent = new Intent(context, MainSijiActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }

                    // This runs for every arrival, with or without a token, so handleReceive
                    // broadcasts even when the user is logged out.
                    String extra = bundle.getString("cn.jpush.android.EXTRA");
                    handleReceive(context, bundle);
                    JSONObject jsonObject = new JSONObject(extra);
                    LogUtils.e("push_title" + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
                    String message = jsonObject.optString("message");
                } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                    Log.d(TAG, "[MyReceiver] \u7528\u6237\u70b9\u51fb\u6253\u5f00\u4e86\u901a\u77e5");
                    Intent mainIntent;
                    String token = (String) SharedPreferencesUtil.getData(context, "token", "");
                    // A tap with no token always opens login, whatever the payload holds.
                    if (StringUtils.isEmpty(token)) {
                        mainIntent = new Intent(context, LoginActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mainIntent);
                    } else {
                        isBackground = true;
                        String extra = bundle.getString("cn.jpush.android.EXTRA");
                        LogUtils.d("extra___>" + extra);
                        JSONObject jsonObject = new JSONObject(extra);
                        // A tap on type 10 opens nothing; any other type with a token brings the
                        // main screen to the top.
                        if (!jsonObject.getString("push_type").equals("10")) {
                            mainIntent = new Intent(context, MainSijiActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(mainIntent);
                        }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleReceive(Context context, Bundle bundle) {
        String alert = bundle.getString("cn.jpush.android.ALERT");
        String extra = bundle.getString("cn.jpush.android.EXTRA");
        LogUtils.e("alert===" + alert);
        LogUtils.e("extra===" + extra);
        // setPackage keeps this broadcast inside the app; receivers read the keys "extra" and
        // "alert".
        Intent msgIntent = new Intent("zhidanhyb.chengyun.MESSAGE_RECEIVED_ACTION");
        msgIntent.setPackage(context.getPackageName());
        msgIntent.putExtra("extra", extra);
        msgIntent.putExtra("alert", alert);
        context.sendBroadcast(msgIntent);
        if (!TextUtils.isEmpty(alert)) {
            Intent intent = new Intent();
            intent.setClass(context, MyService.class);
            intent.putExtra("alert", alert);
            // This startService call has no local catch, so an IllegalStateException goes to the
            // outer catch in onReceive after the broadcast has already been sent.
            context.startService(intent);
        }

    }
}
