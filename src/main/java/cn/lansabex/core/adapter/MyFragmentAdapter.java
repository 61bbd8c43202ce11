package cn.lansabex.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * CoreFragmentAdapter with one title per page, e.g. for TabLayout.setupWithViewPager.
 */
public class MyFragmentAdapter extends CoreFragmentAdapter {

    private final List<String> titles;

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
