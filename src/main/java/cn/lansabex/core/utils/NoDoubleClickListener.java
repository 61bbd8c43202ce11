package cn.lansabex.core.utils;

import android.view.View;

import java.util.Calendar;

/**
 * Passes a click on only when more than the interval (1000 ms unless given) has passed since the
 * last one passed on; clicks inside that window are dropped, not delayed. Each listener instance
 * keeps its own timer.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private final int delayTime;
    private long lastClickTime = 0;

    public NoDoubleClickListener() {
        this(MIN_CLICK_DELAY_TIME);
    }

    public NoDoubleClickListener(int delayTime) {
        this.delayTime = delayTime;
    }

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > delayTime) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
