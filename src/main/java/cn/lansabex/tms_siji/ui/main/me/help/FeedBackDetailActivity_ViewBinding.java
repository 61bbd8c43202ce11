/*
 * Assigns FeedBackDetailActivity's recycler field from its layout and clears it on unbind. The
 * lookup is required, so a missing detailsRecycler id fails at bind time.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class FeedBackDetailActivity_ViewBinding implements Unbinder {
  private FeedBackDetailActivity target;

  /**
   * Searches from the window's decor view, so the content view must already be set.
   */
  public FeedBackDetailActivity_ViewBinding(FeedBackDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedBackDetailActivity_ViewBinding(FeedBackDetailActivity target, View source) {
    this.target = target;

    target.detailsRecycler = Utils.findRequiredViewAsType(source, R.id.detailsRecycler, "field 'detailsRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FeedBackDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailsRecycler = null;
  }
}
