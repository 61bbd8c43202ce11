package cn.lansabex.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * CoreFragmentAdapter with one title per page, e.g. for TabLayout.setupWithViewPager. A page
 * without a title gets an empty one.
 */
public class MyFragmentAdapter extends CoreFragmentAdapter {

    private final List<String> titles;

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null || position >= titles.size()) {
            return "";
        }
        return titles.get(position);
    }
}
