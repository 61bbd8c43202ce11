/*
 * Fills FeedBackListFragment's recycler and refresh-layout fields from its root view and nulls
 * them on unbind. Both lookups are required, so a layout lacking either id fails at bind time.
 * After unbind, rfMessage is null, which the fragment's rfMessage checks in its callbacks handle.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class FeedBackListFragment_ViewBinding implements Unbinder {
  private FeedBackListFragment target;

  public FeedBackListFragment_ViewBinding(FeedBackListFragment target, View source) {
    this.target = target;

    target.rvMessage = Utils.findRequiredViewAsType(source, R.id.rv_orderlist, "field 'rvMessage'", RecyclerView.class);
    target.rfMessage = Utils.findRequiredViewAsType(source, R.id.rf_orderlist, "field 'rfMessage'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FeedBackListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMessage = null;
    target.rfMessage = null;
  }
}
