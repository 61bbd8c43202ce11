/*
 * Binds ChangePhoneActivity's ten view fields to their views and clears them again. The
 * constructors look up each id under the given root with Utils.findRequiredViewAsType, which fails
 * when a view is missing or has the wrong type. unbind sets every field and the stored target to
 * null.
 */
package cn.lansabex.tms_siji.ui.main.me.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  private ChangePhoneActivity target;

  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
    // When no root is given, lookup starts from the activity window's decor view, so the content
    // view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target, View source) {
    this.target = target;

    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tvNext, "field 'tvNext'", TextView.class);
    target.ll_phone_num = Utils.findRequiredViewAsType(source, R.id.ll_phone_num, "field 'll_phone_num'", LinearLayout.class);
    target.phone_num = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phone_num'", EditText.class);
    target.getcode = Utils.findRequiredViewAsType(source, R.id.getcode, "field 'getcode'", TextView.class);
    target.verification_code = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verification_code'", EditText.class);
    target.phone_num_change = Utils.findRequiredViewAsType(source, R.id.phone_num_change, "field 'phone_num_change'", EditText.class);
    target.getcode_change = Utils.findRequiredViewAsType(source, R.id.getcode_change, "field 'getcode_change'", TextView.class);
    target.verification_code_change = Utils.findRequiredViewAsType(source, R.id.verification_code_change, "field 'verification_code_change'", EditText.class);
    target.tvStepDot2 = Utils.findRequiredViewAsType(source, R.id.tvStepDot2, "field 'tvStepDot2'", TextView.class);
    target.tvDot2 = Utils.findRequiredViewAsType(source, R.id.tvDot2, "field 'tvDot2'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangePhoneActivity target = this.target;
    // A second call to unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNext = null;
    target.ll_phone_num = null;
    target.phone_num = null;
    target.getcode = null;
    target.verification_code = null;
    target.phone_num_change = null;
    target.getcode_change = null;
    target.verification_code_change = null;
    target.tvStepDot2 = null;
    target.tvDot2 = null;
  }
}
