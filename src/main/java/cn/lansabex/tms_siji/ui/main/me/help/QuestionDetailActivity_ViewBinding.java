/*
 * Fills QuestionDetailActivity's title and content TextViews by looking up their ids under a root
 * view, and nulls them on unbind. A missing id or a view that is not a TextView makes
 * findRequiredViewAsType throw.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class QuestionDetailActivity_ViewBinding implements Unbinder {
  private QuestionDetailActivity target;

  public QuestionDetailActivity_ViewBinding(QuestionDetailActivity target) {
    // Uses the window's decor view as the root, so both views are searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public QuestionDetailActivity_ViewBinding(QuestionDetailActivity target, View source) {
    this.target = target;

    target.qaTitle = Utils.findRequiredViewAsType(source, R.id.qaTitle, "field 'qaTitle'", TextView.class);
    target.qaContent = Utils.findRequiredViewAsType(source, R.id.qaContent, "field 'qaContent'", TextView.class);
  }

  @Override
  public void unbind() {
    QuestionDetailActivity target = this.target;
    // unbind works once, and a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qaTitle = null;
    target.qaContent = null;
  }
}
