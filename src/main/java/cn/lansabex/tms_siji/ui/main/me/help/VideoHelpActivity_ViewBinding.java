/*
 * Binds VideoHelpActivity's tab bar and pager to views in its layout and nulls them on unbind; the
 * one-argument constructor looks them up in the activity's whole window.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

import com.liang.widget.JTabLayout;

public class VideoHelpActivity_ViewBinding implements Unbinder {
    private VideoHelpActivity target;

    @UiThread
    public VideoHelpActivity_ViewBinding(VideoHelpActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoHelpActivity_ViewBinding(VideoHelpActivity target, View source) {
        this.target = target;

        // Each lookup fails if the layout lacks the id or the view there has another type.
        target.videoTabLayout = Utils.findRequiredViewAsType(source, R.id.videoTabLayout, "field 'videoTabLayout'", JTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.videoViewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        VideoHelpActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoTabLayout = null;
        target.viewPager = null;
    }
}
