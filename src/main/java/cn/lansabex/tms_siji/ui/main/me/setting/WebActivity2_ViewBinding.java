/*
 * Links WebActivity2's mWebView field to the WebView with id mWebView, searching from the window's
 * decor view when only the activity is given. unbind sets the field back to null, and unbinding a
 * second time throws IllegalStateException.
 */
package cn.lansabex.tms_siji.ui.main.me.setting;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class WebActivity2_ViewBinding implements Unbinder {
  private WebActivity2 target;

  public WebActivity2_ViewBinding(WebActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebActivity2_ViewBinding(WebActivity2 target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
