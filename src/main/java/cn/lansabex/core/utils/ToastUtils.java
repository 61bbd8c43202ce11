package cn.lansabex.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtils {

    /**
     * Global switch; when false, every show method does nothing.
     */
    public static boolean isShow = true;

    /**
     * Only the CharSequence showShort stores its toast here. The other methods keep theirs in a
     * local variable, so cancelToast cannot cancel those.
     */
    private static Toast toast;

    /**
     * cannot be instantiated
     */
    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Cancel Toast.
     */
    private static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Show the Toast on the top activity, ignoring repeats of the same message within 2 seconds.
     *
     * @param message The message.
     */
    public static void showShort(final Context mContext,final CharSequence message) {
        // Ignores mContext in favour of the last entry of AppUtils.activities; if that lookup
        // throws, it falls back to mContext. It returns unless the result is an Activity.
        Context context = mContext;
        try {
            context = AppUtils.activities.get(AppUtils.activities.size() - 1);
        }catch (Exception e){
            e.printStackTrace();
        }
        if(context == null) return;
        if (!(context instanceof Activity))
            return;
        if(AntiShake.check(message,2000))
            return;
        final Context finalContext = context;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    cancelToast();
                    toast = Toast.makeText(finalContext, message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
            }
        });

    }

    /**
     * Show the Toast for short time.
     *
     * @param resId The resource id for message.
     */
    public static void showShort(final Context mContext,final int resId) {
        // Runs on the calling thread, unlike the CharSequence overload, so it must be called from
        // a thread with a Looper, normally the main thread.
        if (isShow) {
            cancelToast();
            Toast toast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
    }

    /**
     * Show the Toast for long time.
     *
     * @param message The message.
     */
    public static void showLong(final Context mContext,final CharSequence message) {
        if (isShow) {
            cancelToast();
            Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
    }

    /**
     * Show the Toast for long time.
     *
     * @param resId The resource id for message.
     */
    public static void showLong(final Context mContext,final int resId) {
        if (isShow) {
            cancelToast();
            Toast toast = Toast.makeText(mContext, resId, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
    }

    /**
     * Show the Toast.
     *
     * @param message The message.
     * @param duration How long to display the message. Either {@link Toast#LENGTH_SHORT} or
     *                 {@link Toast#LENGTH_LONG}
     */
    public static void show(final Context mContext,final CharSequence message, final int duration) {
        if (isShow) {
            cancelToast();
            Toast toast = Toast.makeText(mContext, message, duration);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
    }

    /**
     * Show the Toast.
     *
     * @param resId The resource id for message.
     * @param duration How long to display the message. Either {@link Toast#LENGTH_SHORT} or
     *                 {@link Toast#LENGTH_LONG}
     */
    public static void show(final Context mContext,final int resId, final int duration) {
        if (isShow) {
            cancelToast();
            Toast toast = Toast.makeText(mContext, resId, duration);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
    }

}
