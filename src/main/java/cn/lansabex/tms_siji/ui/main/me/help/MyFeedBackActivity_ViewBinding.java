/*
 * Fills MyFeedBackActivity's tab layout, ViewPager and drawer fields by looking up their ids under
 * a root view, and nulls them again on unbind. Utils.findRequiredViewAsType throws if an id is
 * missing or its view has a different type, so the layout must contain all three.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lansabex.tms_siji.R;

import com.liang.widget.JTabLayout;

public class MyFeedBackActivity_ViewBinding implements Unbinder {
  private MyFeedBackActivity target;

  public MyFeedBackActivity_ViewBinding(MyFeedBackActivity target) {
    // With no root given, the activity window's decor view is searched, which covers the whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public MyFeedBackActivity_ViewBinding(MyFeedBackActivity target, View source) {
    this.target = target;

    target.orderlistTabLayout = Utils.findRequiredViewAsType(source, R.id.allOrder_tabLayout, "field 'orderlistTabLayout'", JTabLayout.class);
    target.orderlistViewpager = Utils.findRequiredViewAsType(source, R.id.allOrder_viewpager, "field 'orderlistViewpager'", ViewPager.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    MyFeedBackActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderlistTabLayout = null;
    target.orderlistViewpager = null;
    target.drawerLayout = null;
  }
}
