/*
 * Looks up R.id.bind as a TextView in the activity's decor view or a given root view and stores it
 * in the activity's bind field; unbind clears it and throws IllegalStateException when called a
 * second time.
 */
package cn.lansabex.tms_siji.ui.main.me;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class BindAliPayActivity_ViewBinding implements Unbinder {
  private BindAliPayActivity target;

  public BindAliPayActivity_ViewBinding(BindAliPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindAliPayActivity_ViewBinding(BindAliPayActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the view is missing or is not a TextView; the quoted field
    // name appears in that error.
    target.bind = Utils.findRequiredViewAsType(source, R.id.bind, "field 'bind'", TextView.class);
  }

  @Override
  public void unbind() {
    BindAliPayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bind = null;
  }
}
