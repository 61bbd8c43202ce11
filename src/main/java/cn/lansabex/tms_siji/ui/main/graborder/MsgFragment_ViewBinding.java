/*
 * Connects MsgFragment's two view fields to the views with ids msgRecycler and msgRefresh in the
 * inflated layout, and clears them again on unbind.
 */
package cn.lansabex.tms_siji.ui.main.graborder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MsgFragment_ViewBinding implements Unbinder {
    private MsgFragment target;

    public MsgFragment_ViewBinding(MsgFragment target, View source) {
        this.target = target;

        // Each lookup is required: a missing view, or one of the wrong type, fails here rather
        // than later in initView.
        target.messageRecycler = Utils.findRequiredViewAsType(source, R.id.msgRecycler, "field 'messageRecycler'", RecyclerView.class);
        target.refreshMessage = Utils.findRequiredViewAsType(source, R.id.msgRefresh, "field 'refreshMessage'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MsgFragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.messageRecycler = null;
        target.refreshMessage = null;
    }
}
