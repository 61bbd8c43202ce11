/* Stand-in for PagerBottomTabStrip 2.x (not served here): the horizontal row of items that
 * PageNavigationView holds as its first child. Items share the width; tapping one selects it:
 * it and the old one get setChecked, the listeners get onSelected (or onRepeat when it was
 * already selected). */
package me.majiajie.pagerbottomtabstrip.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class CustomItemLayout extends LinearLayout {

    private final List<BaseTabItem> mItems = new ArrayList<>();
    private final List<OnTabItemSelectedListener> mListeners = new ArrayList<>();
    private int mSelected = -1;

    public CustomItemLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** Puts the items in the row and selects the first, without telling any listener. */
    public void initialize(List<BaseTabItem> items) {
        removeAllViews();
        mItems.clear();
        mItems.addAll(items);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            BaseTabItem item = items.get(i);
            item.setChecked(false);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index, true);
                }
            });
            addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        mSelected = -1;
        if (!items.isEmpty()) {
            mSelected = 0;
            items.get(0).setChecked(true);
        }
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        mListeners.add(listener);
    }

    /** Selects the item; a tap on the selected item reports onRepeat, a call with it does nothing. */
    public void select(int index, boolean fromTap) {
        if (index < 0 || index >= mItems.size()) {
            return;
        }
        if (index == mSelected) {
            if (fromTap) {
                for (OnTabItemSelectedListener listener : new ArrayList<>(mListeners)) {
                    listener.onRepeat(index);
                }
            }
            return;
        }
        int old = mSelected;
        mSelected = index;
        if (old >= 0) {
            mItems.get(old).setChecked(false);
        }
        mItems.get(index).setChecked(true);
        for (OnTabItemSelectedListener listener : new ArrayList<>(mListeners)) {
            listener.onSelected(index, old);
        }
    }
}
