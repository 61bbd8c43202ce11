/* Stand-in for SmartRefreshLayout 1.1.x (not served here): dp to px on the system display density. */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    private final float density = Resources.getSystem().getDisplayMetrics().density;

    public int dip2px(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
