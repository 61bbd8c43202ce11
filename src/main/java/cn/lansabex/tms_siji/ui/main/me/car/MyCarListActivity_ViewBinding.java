/*
 * ButterKnife-style binding. The constructors find mSwipeRefresh and ok by id in the source view
 * (the window's decor view by default) and assign them to the activity's fields, throwing if
 * either is missing. unbind nulls those fields and throws if it is called a second time.
 */
package cn.lansabex.tms_siji.ui.main.me.car;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MyCarListActivity_ViewBinding implements Unbinder {
  private MyCarListActivity target;

  public MyCarListActivity_ViewBinding(MyCarListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyCarListActivity_ViewBinding(MyCarListActivity target, View source) {
    this.target = target;

    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.mSwipeRefresh, "field 'mSwipeRefresh'", SmartRefreshLayout.class);
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyCarListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefresh = null;
    target.ok = null;
  }
}
