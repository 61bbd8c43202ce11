/* Stand-in for JTabLayout (not served here): a tab strip with one text tab per page title of the
 * ViewPager it is set up with. Tapping a tab switches the pager, swiping the pager selects the
 * tab, and both tell the tab-selected listeners. Mode 1 spreads the tabs over the width, mode 0
 * lets them scroll. */
package com.liang.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.liang.jtablayout.tab.Tab;

import java.util.ArrayList;
import java.util.List;

public class JTabLayout extends HorizontalScrollView {

    private static final int MODE_SCROLLABLE = 0;
    private static final int MODE_FIXED = 1;
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#2984FF");

    private final LinearLayout mStrip;
    private final List<TabView> mTabs = new ArrayList<>();
    private final List<BaseOnTabSelectedListener> mListeners = new ArrayList<>();
    private int mMode = MODE_FIXED;
    private TabView mSelected;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPager();
        }

        @Override
        public void onInvalidated() {
            populateFromPager();
        }
    };

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position >= 0 && position < mTabs.size()) {
                select(mTabs.get(position), false);
            }
        }
    };

    private final ViewPager.OnAdapterChangeListener mAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
            setPagerAdapter(newAdapter);
        }
    };

    public JTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(mStrip, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 0: tabs keep their own width and scroll; 1: tabs share the width equally. */
    public void setTabMode(int mode) {
        mMode = mode;
        for (TabView tab : mTabs) {
            tab.setLayoutParams(tabParams());
        }
    }

    public void addOnTabSelectedListener(BaseOnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
            mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            setPagerAdapter(null);
            return;
        }
        viewPager.addOnPageChangeListener(mPageListener);
        viewPager.addOnAdapterChangeListener(mAdapterChangeListener);
        setPagerAdapter(viewPager.getAdapter());
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        if (mPagerAdapter != null) {
            mPagerAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mPagerAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mAdapterObserver);
        }
        populateFromPager();
    }

    private void populateFromPager() {
        mStrip.removeAllViews();
        mTabs.clear();
        mSelected = null;
        if (mPagerAdapter == null) {
            return;
        }
        int count = mPagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = mPagerAdapter.getPageTitle(i);
            final TabView tab = new TabView(getContext(), i);
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab, true);
                }
            });
            mTabs.add(tab);
            mStrip.addView(tab, tabParams());
        }
        if (count > 0) {
            int current = mViewPager == null ? 0 : Math.min(Math.max(mViewPager.getCurrentItem(), 0), count - 1);
            mSelected = mTabs.get(current);
            mSelected.setChecked(true);
        }
    }

    private LinearLayout.LayoutParams tabParams() {
        if (mMode == MODE_SCROLLABLE) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
    }

    @SuppressWarnings("unchecked")
    private void select(TabView tab, boolean fromClick) {
        if (tab == mSelected) {
            if (fromClick) {
                for (BaseOnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                    listener.onTabReselected(tab);
                }
            }
            return;
        }
        TabView old = mSelected;
        mSelected = tab;
        if (old != null) {
            old.setChecked(false);
        }
        tab.setChecked(true);
        if (mMode == MODE_SCROLLABLE) {
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        for (BaseOnTabSelectedListener listener : new ArrayList<>(mListeners)) {
            if (old != null) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(tab);
        }
        if (mViewPager != null && mViewPager.getCurrentItem() != tab.getPosition()) {
            mViewPager.setCurrentItem(tab.getPosition());
        }
    }

    public interface BaseOnTabSelectedListener<T extends Tab> {
        void onTabSelected(T tab);

        void onTabUnselected(T tab);

        void onTabReselected(T tab);
    }

    private static class TabView extends TextView implements Tab {

        private final int mPosition;

        TabView(Context context, int position) {
            super(context);
            mPosition = position;
            setGravity(Gravity.CENTER);
            setSingleLine(true);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            setPadding(padding, 0, padding, 0);
            setChecked(false);
        }

        void setChecked(boolean checked) {
            setSelected(checked);
            setTextColor(checked ? COLOR_SELECTED : COLOR_NORMAL);
        }

        @Override
        public int getPosition() {
            return mPosition;
        }
    }
}
