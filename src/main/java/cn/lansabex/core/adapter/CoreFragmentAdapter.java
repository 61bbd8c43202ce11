package cn.lansabex.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of fragments. The list is kept by reference, so a caller that
 * changes it afterwards must call notifyDataSetChanged.
 */
public class CoreFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public CoreFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
