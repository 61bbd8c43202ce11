/* Stand-in for the Baidu face SDK helpers (not served): dark = true asks for dark status-bar
   icons (the light-status-bar flag is set), false clears the flag. Needs API 23; earlier it does
   nothing. */
package com.baidu.idl.face.platform.ui.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
