/*
 * Runs a four-page first-launch guide in a non-looping swipeable banner, with each page built from
 * a GuideModel by LocalImageHolderView. The activity watches page changes to hide the skip label
 * on the last page, where the holder shows a button instead. The skip label and that button both
 * store "guide_showed" as true in shared preferences, set RESULT_OK and finish. Back presses are
 * ignored, so these two are the only ways out.
 */
package cn.lansabex.tms_siji.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import cn.lansabex.core.utils.ScreenUtils;
import cn.lansabex.core.utils.SharedPreferencesUtil;
import cn.lansabex.tms_siji.R;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动引导页
 */
public class AppGuideActivity extends AppCompatActivity implements OnItemClickListener {
    /**
     * Skip label, shown on every page except the last.
     */
    private TextView skip;
    private ConvenientBanner convenientBanner;
    private List<GuideModel> imgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_app_guide_activity);

        skip = findViewById(R.id.tvSkip);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        // Looping is off, so swiping stops at the fourth page instead of wrapping back to the
        // first.
        convenientBanner.setCanLoop(false);
        convenientBanner.setcurrentitem(0);
        convenientBanner.setPointViewVisible(false);
        imgs = new ArrayList<>();
        // This order fixes the page positions 0 to 3. The last-page checks in onPageSelected and
        // UpdateUI hard-code 3, so adding or removing a page means updating both.
        imgs.add(new GuideModel("接单高效", "操作简单易上手", R.drawable.ic_guide_1));
        imgs.add(new GuideModel("运输安全", "运输路线可视化", R.drawable.ic_guide_2));
        imgs.add(new GuideModel("管理方便", "运单管理实时看", R.drawable.ic_guide_3));
        imgs.add(new GuideModel("结算无忧", "财务结算更便捷", R.drawable.ic_guide_4));
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                // The banner asks this creator for a new holder, which is handed the skip label.
                return new LocalImageHolderView(skip);
            }
        }, imgs)
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.drawable.ic_dot_white, R.drawable.ic_dot_black})
                //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(this)
                .setManualPageable(true);

        // Lifts the page indicator 30 dp above the bottom edge; the cast requires its parent to be
        // a RelativeLayout.
        View loPageTurningPoint = convenientBanner.findViewById(R.id.loPageTurningPoint);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loPageTurningPoint.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, ScreenUtils.dip2px(this, 30));
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 3 is the last of the four pages, where the in-page button takes the
                // place of skip.
                if (position == 3) {
                    skip.setVisibility(View.GONE);
                } else {
                    skip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores guide_showed = true before returning RESULT_OK and finishing, the same
                // steps as the last-page button.
                SharedPreferencesUtil.saveData(AppGuideActivity.this, "guide_showed", true);
                AppGuideActivity.this.setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        //don't go back
    }

    @Override
    public void onItemClick(int position) {

    }

    /**
     * Data for one page: a drawable resource and two lines of text. title2 is declared after the
     * constructor but is an ordinary field.
     */
    public class GuideModel implements Serializable {
        int res;
        String title1;

        public GuideModel(String title1, String title2, int res) {
            this.title1 = title1;
            this.title2 = title2;
            this.res = res;
        }

        String title2;


    }

    /**
     * Static, so it holds no reference to the enclosing activity. The banner calls createView for
     * the holder, then UpdateUI with the page's data.
     */
    public static class LocalImageHolderView implements Holder<GuideModel> {
        private ImageView imageView;
        private TextView t1;
        private TextView t2;
        private TextView skip;
        private Button btn;

        public LocalImageHolderView(TextView skip) {
            this.skip = skip;
        }

        @Override
        public View createView(Context context) {
            View view = View.inflate(context, R.layout.view_guide, null);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            // FIT_XY stretches each guide image to fill the view, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            btn = (Button) view.findViewById(R.id.btn);
            t1 = (TextView) view.findViewById(R.id.title_1);
            t2 = (TextView) view.findViewById(R.id.title_2);

            return view;
        }

        @Override
        public void UpdateUI(final Context context, int position, GuideModel data) {
            imageView.setImageResource(data.res);
            t1.setText(data.title1);
            t2.setText(data.title2);
            // Visibility is set in both branches, so the button appears only on the fourth page.
            if (position == 3) {
                btn.setVisibility(View.VISIBLE);
            } else {
                btn.setVisibility(View.GONE);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context passed in by the banner is cast to Activity, so the banner must
                    // live in an Activity context for this to work.
                    SharedPreferencesUtil.saveData(context, "guide_showed", true);
                    ((Activity) context).setResult(RESULT_OK);
                    ((Activity) context).finish();
                }
            });
        }
    }
}
