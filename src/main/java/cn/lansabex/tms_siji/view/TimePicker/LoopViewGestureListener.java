/*
 * Forwards each fling from a GestureDetector to the owning LoopView, passing only its vertical
 * velocity to scrollBy.
 */
package cn.lansabex.tms_siji.view.TimePicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final LoopView loopView;

    LoopViewGestureListener(LoopView loopview) {
        this.loopView = loopview;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityx, float velocityY) {
        this.loopView.scrollBy(velocityY);
        // Returning true marks the fling as consumed; the horizontal velocity is ignored.
        return true;
    }
}
