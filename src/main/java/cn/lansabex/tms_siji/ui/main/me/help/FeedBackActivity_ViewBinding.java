/*
 * Links FeedBackActivity's annotated fields and its submit handler to views in its layout, and
 * undoes that link on unbind. Each lookup is required, so a layout missing one of the ids fails in
 * the constructor rather than leaving a null field.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  private View view7f0901b0;

  /**
   * Searches from the window's decor view, so the content view must already be set.
   */
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    target.etContentFeed = Utils.findRequiredViewAsType(source, R.id.et_content_feed, "field 'etContentFeed'", EditText.class);
    target.etMobileFeed = Utils.findRequiredViewAsType(source, R.id.et_mobile_feed, "field 'etMobileFeed'", EditText.class);
    view = Utils.findRequiredView(source, R.id.feed_submit, "field 'feedSubmit' and method 'onViewClicked'");
    target.feedSubmit = Utils.castView(view, R.id.feed_submit, "field 'feedSubmit'", TextView.class);
    view7f0901b0 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, then forwards the click to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.countTv = Utils.findRequiredViewAsType(source, R.id.count, "field 'countTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContentFeed = null;
    target.etMobileFeed = null;
    target.feedSubmit = null;
    target.countTv = null;

    view7f0901b0.setOnClickListener(null);
    view7f0901b0 = null;
  }
}
