/*
 * Throttles checked-state callbacks. A change reaches onNoDoubleCheckClick only if more than 2000
 * ms have passed since the last change that was passed on, so subclasses implement that method
 * instead of onCheckedChanged.
 */
package cn.lansabex.core.utils;

import android.widget.CompoundButton;

import java.util.Calendar;

public abstract class NoDoubleCheckListener implements CompoundButton.OnCheckedChangeListener {
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Dropped changes don't move lastClickTime, so the window runs from the last accepted
        // change: changes at 10000 and 11500 ms pass on only the first, and one at 12001 passes.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleCheckClick(buttonView,isChecked);
        }
    }

    public abstract void onNoDoubleCheckClick(CompoundButton buttonView, boolean isChecked);
}
