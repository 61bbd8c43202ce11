package cn.lansabex.tms_siji.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialer with a number filled in; the user places the call.
 */
public class CallUtils {
    /**
     * Customer-service line, the same number the "联系客服" entries dial.
     */
    private static final String SERVICE_PHONE = "400-000-0000";

    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void callService(Context context) {
        call(context, SERVICE_PHONE);
    }
}
