/*
 * Checks whether the app may post notifications and, if not, can ask the user to open system
 * settings. The check calls AppOpsManager's checkOpNoThrow through reflection, passing the
 * OP_POST_NOTIFICATION op with this app's uid and package. checkNotificationOpend reports the
 * outcome through NotificationCheckResultListener, either at once or after the user answers a
 * dialog.
 */
package cn.lansabex.tms_siji.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationsUtils {
    /**
     * 判断通知权限是否打开
     */
    public static boolean notificationIsOpen(Context context) {
        // Below API 19 the check is skipped and notifications count as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            return notificationCheckFor19Up(context);
        return false;
    }

    private final static String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private final static String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";


    private static boolean notificationCheckFor19Up(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW,
                    Integer.TYPE, Integer.TYPE, String.class);
            // OP_POST_NOTIFICATION is read as a static field, so the object passed to get is
            // ignored.
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure falls through to here, so a state that can't be read counts as
        // allowed.
        return true;
    }

    public static void checkNotificationOpend(Activity context,NotificationCheckResultListener listener, boolean needTip) {
        if (notificationIsOpen(context)) {
            if (listener != null) {
                listener.checkResult(true);
            }
        } else {
            // With needTip false the caller gets false at once; with it true the result waits for
            // the dialog.
            if (needTip){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("您没有打开通知权限,无法及时获得推送信息,是否开启?");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.checkResult(false);
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the general Settings screen, not a per-app notification page, and
                        // reports no result to the listener.
                        Intent localIntent = new Intent(Settings.ACTION_SETTINGS);

                        context.startActivity(localIntent);
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                listener.checkResult(false);
            }
        }
    }
    public interface NotificationCheckResultListener {
        /**
         * @param isOpened true,表示已打开
         */
        void checkResult(boolean isOpened);
    }
}
