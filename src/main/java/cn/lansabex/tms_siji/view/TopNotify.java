/*
 * Shows go_detail_layout as a full-width popup near the top of an activity's window, closing it
 * after five seconds or when tapped. A tap also calls onClick, which is empty here and meant to be
 * overridden. Each show builds a new PopupWindow into mWindow.
 */
package cn.lansabex.tms_siji.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.lansabex.tms_siji.R;

public class TopNotify {
    protected PopupWindow mWindow;

    public void show(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        View notify = LayoutInflater.from(activity).inflate(R.layout.go_detail_layout,(ViewGroup) decor,false);
        mWindow = new PopupWindow(notify);
        // The width comes from the decor view's current width, which is 0 until the window has
        // been laid out.
        mWindow.setWidth(decor.getWidth());
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        mWindow.setAnimationStyle(R.style.top_notify);
        mWindow.setClippingEnabled(false);
        notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
                TopNotify.this.onClick(v);
            }
        });
        // The auto-close is posted on the popup's own view and runs 5000 ms later even if a tap
        // already dismissed it.
        notify.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWindow.dismiss();
            }
        },5000);
        // Placed 100 pixels below the top edge of the window.
        mWindow.showAtLocation(decor, Gravity.TOP,0,100);
    }

    protected void onClick(View v) {

    }
}
