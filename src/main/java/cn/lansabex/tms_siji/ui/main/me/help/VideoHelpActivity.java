/*
 * Shows one tab and one VideoListFragment per video category passed in the intent under "list", so
 * the user can page between the categories. initView builds the titles and the fragments in the
 * same order, so tab i shows the list for category i. It then hands both lists to the pager
 * adapter and links the tab bar to the pager.
 */
package cn.lansabex.tms_siji.ui.main.me.help;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.lansabex.core.adapter.MyFragmentAdapter;
import cn.lansabex.tms_siji.R;
import cn.lansabex.tms_siji.base.BaseActivity;
import cn.lansabex.tms_siji.base.BasePresenter;
import cn.lansabex.tms_siji.model.VideoTypeModel;

import com.liang.widget.JTabLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoHelpActivity extends BaseActivity {

    @BindView(R.id.videoTabLayout)
    JTabLayout videoTabLayout;
    @BindView(R.id.videoViewPager)
    ViewPager viewPager;
    /**
     * Filled once in initView, in the same order as the titles list.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Override
    public void initView() {
        getCenter_txt().setText("视频教程");
        showTitleDivider();
        List<VideoTypeModel> models = (List<VideoTypeModel>) getIntent().getSerializableExtra("list");
        List<String> titles = new ArrayList<>();
        String name;
        for (int i = 0; i < models.size(); i++) {
            name = models.get(i).getName();
            // Long names are cut to eight characters plus "...", so a ten-character name shows its
            // first eight characters and the ellipsis.
            if (name.length() > 8) {
                name = name.substring(0, 8) + "...";
            }
            titles.add(name);
            fragments.add(VideoListFragment.newInstance(models.get(i).getType_id()));
        }
        // fixed tabs for fewer than four pages, scrollable otherwise
        if (fragments.size() < 4) {
            videoTabLayout.setTabMode(1);
        } else {
            videoTabLayout.setTabMode(0);
        }
        // Keeps up to four pages on each side of the current page created.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragments, titles));
        // Called after setAdapter, once the pager has its pages and titles.
        videoTabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public int getResId() {
        return R.layout.activity_video_help;
    }
}
