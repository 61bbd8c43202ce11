/*
 * Binds VideoListFragment's list and refresh layout from the view passed in and nulls them on
 * unbind.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VideoListFragment_ViewBinding implements Unbinder {
    private VideoListFragment target;

    @UiThread
    public VideoListFragment_ViewBinding(VideoListFragment target, View source) {
        // The caller must pass the view to search, as this class has no constructor that takes
        // only the fragment.
        this.target = target;

        // Fails if either id is missing from the view or the view there has another type.
        target.videoOrderlist = Utils.findRequiredViewAsType(source, R.id.videoOrderlist, "field 'videoOrderlist'", RecyclerView.class);
        target.videoRefresh = Utils.findRequiredViewAsType(source, R.id.videoRefresh, "field 'videoRefresh'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        VideoListFragment target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoOrderlist = null;
        target.videoRefresh = null;
    }
}
