/* Stand-in for PagerBottomTabStrip 2.x (not served here): selects items of the bar, reports the
 * selection to listeners and keeps a ViewPager in step with it (both ways). */
package me.majiajie.pagerbottomtabstrip;

import androidx.viewpager.widget.ViewPager;

import me.majiajie.pagerbottomtabstrip.internal.CustomItemLayout;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class NavigationController {

    private final CustomItemLayout mItemLayout;
    private ViewPager mViewPager;

    NavigationController(CustomItemLayout itemLayout) {
        mItemLayout = itemLayout;
    }

    public void setSelect(int index) {
        mItemLayout.select(index, false);
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        mItemLayout.addTabItemSelectedListener(listener);
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        if (mViewPager != null || viewPager == null) {
            return;
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mItemLayout.select(position, false);
            }
        });
        mItemLayout.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {
                if (viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index);
                }
            }

            @Override
            public void onRepeat(int index) {
            }
        });
        mItemLayout.select(viewPager.getCurrentItem(), false);
    }
}
