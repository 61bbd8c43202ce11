/*
 * Binds MyAuthInfoListActivity's four view fields by looking up their ids in the given root view,
 * or in the window's decor view when only the activity is passed. findRequiredViewAsType is used
 * for every lookup. unbind sets those fields back to null and throws if it is called a second
 * time.
 */
package cn.lansabex.tms_siji.ui.auth;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

public class MyAuthInfoListActivity_ViewBinding implements Unbinder {
  private MyAuthInfoListActivity target;

  @UiThread
  public MyAuthInfoListActivity_ViewBinding(MyAuthInfoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAuthInfoListActivity_ViewBinding(MyAuthInfoListActivity target, View source) {
    this.target = target;

    target.authRecycler = Utils.findRequiredViewAsType(source, R.id.authRecycler, "field 'authRecycler'", RecyclerView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.ivMeHeader, "field 'ivHeader'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAuthInfoListActivity target = this.target;
    // A null target means unbind has already run, so a second call fails rather than silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authRecycler = null;
    target.mobile = null;
    target.name = null;
    target.ivHeader = null;
  }
}
