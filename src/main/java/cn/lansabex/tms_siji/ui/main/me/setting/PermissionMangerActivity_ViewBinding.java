/*
 * Fills the activity's four annotated fields from a root view: three ImageView switches and the
 * counter TextView. No click listeners are attached here; the activity wires those itself.
 * unbind() nulls the fields once, and a second call throws.
 */
package cn.lansabex.tms_siji.ui.main.me.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class PermissionMangerActivity_ViewBinding implements Unbinder {
  private PermissionMangerActivity target;

  public PermissionMangerActivity_ViewBinding(PermissionMangerActivity target) {
    // Searches the whole window, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public PermissionMangerActivity_ViewBinding(PermissionMangerActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted name appears
    // in that message.
    target.iv_setting_nofity = Utils.findRequiredViewAsType(source, R.id.iv_setting_nofity, "field 'iv_setting_nofity'", ImageView.class);
    // The field tv_setting_battery is filled from the view with id iv_setting_battery.
    target.tv_setting_battery = Utils.findRequiredViewAsType(source, R.id.iv_setting_battery, "field 'tv_setting_battery'", ImageView.class);
    target.setting_auto_start = Utils.findRequiredViewAsType(source, R.id.setting_auto_start, "field 'setting_auto_start'", ImageView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    PermissionMangerActivity target = this.target;
    // Detects a second unbind, since target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_setting_nofity = null;
    target.tv_setting_battery = null;
    target.setting_auto_start = null;
    target.tvNumber = null;
  }
}
