/*
 * Applies the same throttle to adapter item clicks. A tap reaches OnNoDoubleItemClickListener only
 * if more than 1000 ms have passed since the last accepted tap, and each listener instance keeps
 * its own time.
 */
package cn.lansabex.core.utils;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Calendar;

public abstract class NoDoubleItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // lastClickTime starts at 0, so the first tap always passes; a rejected tap does not
        // restart the window.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            OnNoDoubleItemClickListener(adapter,view,position);
        }
    }

    public abstract void OnNoDoubleItemClickListener(BaseQuickAdapter adapter, View view, int position);
}
