/*
 * Connects MeFragment's six view fields to views found by id under the given root, and resets them
 * on unbind. Utils.findRequiredViewAsType fails, using the field description, when a view is
 * missing or has a different type.
 */
package cn.lansabex.tms_siji.ui.main.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    target.meRecycler = Utils.findRequiredViewAsType(source, R.id.meRecycler, "field 'meRecycler'", RecyclerView.class);
    target.tvMePhone = Utils.findRequiredViewAsType(source, R.id.tvMePhone, "field 'tvMePhone'", TextView.class);
    target.tvMeName = Utils.findRequiredViewAsType(source, R.id.tvMeName, "field 'tvMeName'", TextView.class);
    target.ivMeHeader = Utils.findRequiredViewAsType(source, R.id.ivMeHeader, "field 'ivMeHeader'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.ivMeBanner = Utils.findRequiredViewAsType(source, R.id.ivMeBanner, "field 'ivMeBanner'", ImageView.class);
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // A second unbind throws; the target reference is dropped before the fields are reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling tvMePhone is what lets getData's null check detect a destroyed view.
    target.meRecycler = null;
    target.tvMePhone = null;
    target.tvMeName = null;
    target.ivMeHeader = null;
    target.tvStatus = null;
    target.ivMeBanner = null;
  }
}
