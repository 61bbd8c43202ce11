/*
 * Finds the R.id.mConvenientBanner view under the given root, or the window's decor view by
 * default, and assigns it to BigPicActivity's convenientBanner; unbind clears that field again.
 */
package cn.lansabex.tms_siji.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class BigPicActivity_ViewBinding implements Unbinder {
  private BigPicActivity target;

  public BigPicActivity_ViewBinding(BigPicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BigPicActivity_ViewBinding(BigPicActivity target, View source) {
    this.target = target;

    target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.mConvenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
  }

  @Override
  public void unbind() {
    BigPicActivity target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.convenientBanner = null;
  }
}
