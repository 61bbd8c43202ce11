/*
 * Static helpers that show a long-duration toast from either a text or a string resource id.
 */
package cn.lansabex.tms_siji.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context act, String s) {
        Toast.makeText(act, s, Toast.LENGTH_LONG).show();
    }

    /**
     * The int overload treats its argument as a string resource id, not as text to display.
     */
    public static void show(Context act, int s) {
        Toast.makeText(act, s, Toast.LENGTH_LONG).show();
    }

    public static void showerror(Context act, int s) {
    }
}
